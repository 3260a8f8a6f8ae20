/*
 * Builds an AlertDialog from the title and reading id stored by newInstance. It calls the listener
 * set with setOnCloseListener however the dialog closes.
 */
package com.weldetec.kahvefali.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey

/** Tells that a reading (a WhatsApp appointment) was asked for: its title and the request's id. */
class ReadingDialogFragment : DialogFragment() {
    private var onClose: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    /**
     * The OK button has no listener; AlertDialog dismisses itself on the press, which reaches
     * onDismiss.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(requireArguments().getString(TITLE))
        .setMessage(getString(R.string.reading_request, requireArguments().getString(READING_ID)))
        .setPositiveButton(android.R.string.ok, null)
        .create()

    /**
     * OK, back and outside taps all dismiss the dialog fragment, so they all end up here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener is not saved, so after the dialog is recreated, closing it calls nothing.
        onClose?.invoke()
    }

    companion object {
        private const val TITLE = "TITLE"
        private const val READING_ID = "READING_ID"
        private const val READING_TYPE = "READING_TYPE"

        fun newInstance(title: String, readingId: String, readingType: ReadingTypeKey) = ReadingDialogFragment().apply {
            arguments = bundleOf(TITLE to title, READING_ID to readingId, READING_TYPE to readingType)
        }
    }
}
