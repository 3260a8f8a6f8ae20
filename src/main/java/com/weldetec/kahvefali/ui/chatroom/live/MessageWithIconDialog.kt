/*
 * Takes its message, button text and icon from the arguments written by newInstance, and runs the
 * callback set with setOnButtonClick after dismissing.
 */
package com.weldetec.kahvefali.ui.chatroom.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogConfirmationWithIconBinding

/** A message under an icon (a drawable, or a picture from its address) with one button. */
class MessageWithIconDialog : DialogFragment() {
    /**
     * Held only in this field, so it is lost when the dialog is recreated.
     */
    private var onButtonClick: (() -> Unit)? = null

    fun setOnButtonClick(action: () -> Unit) {
        onButtonClick = action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val binding = DataBindingUtil.inflate<DialogConfirmationWithIconBinding>(inflater, R.layout.dialog_confirmation_with_icon, container, false)
        binding.message.text = args.getString(ARG_MESSAGE)
        binding.button.text = args.getString(ARG_BUTTON)
        // A picture address wins: when ARG_PICTURE is present Glide loads it, and only otherwise
        // is the drawable resource used.
        args.getString(ARG_PICTURE)?.let { Glide.with(binding.icon).load(it).into(binding.icon) }
            ?: binding.icon.setImageResource(args.getInt(ARG_ICON))
        binding.button.setOnClickListener {
            dismiss()
            onButtonClick?.invoke()
        }
        return binding.root
    }

    companion object {
        private const val ARG_MESSAGE = "MESSAGE"
        private const val ARG_BUTTON = "BUTTON"
        private const val ARG_ICON = "ICON"
        private const val ARG_PICTURE = "PICTURE"

        fun newInstance(message: String, buttonText: String, iconRes: Int?, pictureUrl: String?) = MessageWithIconDialog().apply {
            // A null iconRes is stored as 0 because the icon is read back with getInt, which needs
            // a number.
            arguments = bundleOf(ARG_MESSAGE to message, ARG_BUTTON to buttonText, ARG_ICON to (iconRes ?: 0), ARG_PICTURE to pictureUrl)
        }
    }
}
