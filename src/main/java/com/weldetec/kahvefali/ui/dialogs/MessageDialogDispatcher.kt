/*
 * Builds a new AppCompatDialog on each show call, and every callback is optional. showMessage is a
 * shortcut that passes only a dismiss callback.
 */
package com.weldetec.kahvefali.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogMessageBinding
import javax.inject.Inject

/** Shows a message with one button (dialog_message); the button closes it. */
class MessageDialogDispatcher @Inject constructor() {

    /**
     * [onClick] and [onPrimaryButtonClick] run when the button is pressed, [onDismiss] and
     * [onDismissListener] whenever the dialog closes (button or back). [buttonText] replaces OK.
     */
    fun show(
        context: Context,
        message: String,
        buttonText: String? = null,
        onClick: (() -> Unit)? = null,
        onPrimaryButtonClick: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null,
    ) {
        val binding = DataBindingUtil.inflate<DialogMessageBinding>(
            LayoutInflater.from(context), R.layout.dialog_message, null, false
        )
        val dialog = AppCompatDialog(context)
        binding.message.text = message
        buttonText?.let { binding.button.text = it }
        binding.button.setOnClickListener {
            // A button press leads both to the click callbacks and, through the dismissal, to the
            // dismiss callbacks.
            dialog.dismiss()
            // When both click callbacks are given, both run, onClick first.
            onClick?.invoke()
            onPrimaryButtonClick?.invoke()
        }
        // Also runs on back and outside taps, because the dialog stays cancelable by default.
        dialog.setOnDismissListener {
            onDismiss?.invoke()
            onDismissListener?.invoke()
        }
        dialog.setContentView(binding.root)
        dialog.show()
    }

    /**
     * A caller that passes only onDismiss gets it however the dialog closes.
     */
    fun showMessage(context: Context, message: String, onDismiss: (() -> Unit)? = null) =
        show(context, message, onDismiss = onDismiss)
}
