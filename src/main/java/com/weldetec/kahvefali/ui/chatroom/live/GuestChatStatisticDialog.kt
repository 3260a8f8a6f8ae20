/*
 * Shows dialog_chat_room_guest_user with two buttons; each one dismisses the dialog and then runs
 * the callback set with setOnSignIn or setOnRegister.
 */
package com.weldetec.kahvefali.ui.chatroom.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogChatRoomGuestUserBinding

/** Asks a guest in a room to sign in or register before chatting. */
class GuestChatStatisticDialog : DialogFragment() {
    /**
     * The callbacks live only in fields, so a recreated dialog has none and its buttons only
     * dismiss.
     */
    private var onSignIn: (() -> Unit)? = null
    private var onRegister: (() -> Unit)? = null

    fun setOnSignIn(action: () -> Unit) {
        onSignIn = action
    }

    fun setOnRegister(action: () -> Unit) {
        onRegister = action
    }

    /**
     * The dialog stays cancelable, so back or an outside tap closes it without running either
     * callback.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogChatRoomGuestUserBinding>(inflater, R.layout.dialog_chat_room_guest_user, container, false)
        binding.signIn.setOnClickListener {
            dismiss()
            onSignIn?.invoke()
        }
        binding.register.setOnClickListener {
            dismiss()
            onRegister?.invoke()
        }
        return binding.root
    }

    companion object {
        fun newInstance() = GuestChatStatisticDialog()
    }
}
