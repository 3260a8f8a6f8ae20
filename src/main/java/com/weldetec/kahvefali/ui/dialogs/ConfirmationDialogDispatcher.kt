/*
 * Builds a new AppCompatDialog from DialogParameters on every show call and keeps nothing between
 * calls, so each call opens its own dialog. showDialog and showWithAction are aliases of show.
 */
package com.weldetec.kahvefali.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogConfirmationBinding
import javax.inject.Inject

/** Shows [DialogParameters] in dialog_confirmation: title, message and two buttons. */
class ConfirmationDialogDispatcher @Inject constructor() {

    /** Texts left out are hidden; the negative button only closes the dialog. */
    fun show(context: Context, parameters: DialogParameters) {
        // Inflated with a null parent, because the view is attached to the dialog only at
        // setContentView.
        val binding = DataBindingUtil.inflate<DialogConfirmationBinding>(
            LayoutInflater.from(context), R.layout.dialog_confirmation, null, false
        )
        val dialog = AppCompatDialog(context)
        with(parameters) {
            binding.title.setTextOrHide(titleText)
            binding.message.setTextOrHide(messageText)
            // Without a positive text, the button keeps the layout's own label and stays visible.
            positiveButtonText?.let { binding.positiveButton.setText(it) }
            binding.negativeButton.setTextOrHide(negativeButtonText)
            binding.positiveButton.setOnClickListener {
                // When dismissOnPositive is false, the dialog stays open after onPositive runs.
                if (dismissOnPositive) dialog.dismiss()
                onPositive?.invoke()
            }
            binding.negativeButton.setOnClickListener { dialog.dismiss() }
            dialog.setCancelable(isCancelable)
        }
        dialog.setContentView(binding.root)
        dialog.show()
    }

    fun showDialog(context: Context, parameters: DialogParameters) = show(context, parameters)

    fun showWithAction(context: Context, parameters: DialogParameters) = show(context, parameters)

    /**
     * A null resource hides the view and leaves whatever text it had; a non-null one sets the text
     * and shows the view.
     */
    private fun TextView.setTextOrHide(textRes: Int?) {
        textRes?.let { setText(it) }
        visibility = if (textRes == null) View.GONE else View.VISIBLE
    }
}
