/*
 * Formats the reader name stored by newInstance into chat_room_private_accepted. On the button
 * press it dismisses and then runs the callback set with setOnGoLive.
 */
package com.weldetec.kahvefali.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogConfirmationPrivateChatAcceptedBinding

/** Tells that the reader (by name) took the private chat request; its button goes to the live reading. */
class PrivateChatAcceptedDialog : DialogFragment() {
    /**
     * Held only in this field, so a recreated dialog's button just dismisses.
     */
    private var onGoLive: (() -> Unit)? = null

    fun setOnGoLive(action: () -> Unit) {
        onGoLive = action
    }

    /**
     * The dialog stays cancelable, so back closes it without calling onGoLive.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogConfirmationPrivateChatAcceptedBinding>(
            inflater, R.layout.dialog_confirmation_private_chat_accepted, container, false
        )
        // A null name becomes an empty string in the message, not the text null.
        binding.message.text = getString(R.string.chat_room_private_accepted, requireArguments().getString(ARG_NAME).orEmpty())
        binding.goLive.setOnClickListener {
            dismiss()
            onGoLive?.invoke()
        }
        return binding.root
    }

    companion object {
        private const val ARG_NAME = "NAME"

        /**
         * Build it with newInstance, because onCreateView requires the arguments bundle.
         */
        fun newInstance(name: String?) = PrivateChatAcceptedDialog().apply { arguments = bundleOf(ARG_NAME to name) }
    }
}
