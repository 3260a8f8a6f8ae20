/*
 * Reads a ChatRoomStatisticDataModel from its arguments, formats it into one line, and reports the
 * user's choice through the callback set with setOnAccepted. It must be built with newInstance,
 * because onCreateView requires the arguments bundle.
 */
package com.weldetec.kahvefali.ui.chatroom.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogEndChatRoomStatisticBinding
import com.weldetec.kahvefali.model.chat_room.ChatRoomStatisticDataModel

/**
 * The ended room's minutes, listeners and likes. Its buttons answer setOnAccepted: true for the
 * other rooms (offered when there are some), false for the homepage.
 */
class EndChatStatisticDialog : DialogFragment() {
    /**
     * Kept only in this field, so after the dialog is recreated the callback is null and a button
     * press only dismisses.
     */
    private var onAccepted: ((Boolean) -> Unit)? = null

    fun setOnAccepted(action: (Boolean) -> Unit) {
        onAccepted = action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back and outside taps are ignored, so one of the two buttons must be pressed.
        isCancelable = false
        val statistic = BundleCompat.getSerializable(requireArguments(), ARG_STATISTIC, ChatRoomStatisticDataModel::class.java)
        val binding = DataBindingUtil.inflate<DialogEndChatRoomStatisticBinding>(inflater, R.layout.dialog_end_chat_room_statistic, container, false)
        // Missing values show as 0; a null statistic gives 0 minutes, 0 listeners and 0 likes.
        binding.statistic.text = getString(R.string.chat_room_statistic, statistic?.duration ?: 0L, statistic?.participant ?: 0, statistic?.likes ?: 0)
        // Only a true hasExtraRooms shows the other-rooms button; false or a missing statistic
        // hides it.
        binding.otherRooms.isVisible = statistic?.hasExtraRooms == true
        binding.otherRooms.setOnClickListener { accept(true) }
        binding.home.setOnClickListener { accept(false) }
        return binding.root
    }

    private fun accept(otherRooms: Boolean) {
        // Dismisses before invoking, so the callback can open another screen or dialog without
        // this one still showing.
        dismiss()
        onAccepted?.invoke(otherRooms)
    }

    companion object {
        private const val ARG_STATISTIC = "STATISTIC"

        /**
         * statistic may be null, in which case the dialog shows zeros.
         */
        fun newInstance(statistic: ChatRoomStatisticDataModel?) = EndChatStatisticDialog().apply {
            arguments = bundleOf(ARG_STATISTIC to statistic)
        }
    }
}
