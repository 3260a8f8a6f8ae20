/*
 * Builds a purchase-result dialog whose success flag travels in its arguments, so it must be made
 * through newInstance. onCreateView picks the title and message from that flag. The close button
 * and any other way of closing end in onDismiss, which then calls the listener set through
 * setOnCloseListener.
 */
package com.weldetec.kahvefali.ui.shop

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogPurchaseResultBinding

/** Tells whether a purchase was verified (dialog_purchase_result); the close listener runs when it closes. */
class PurchaseStatusDialog : DialogFragment() {
    /**
     * Kept in a plain field rather than in the arguments, so a dialog recreated by the system has
     * no listener and closes without a callback.
     */
    private var onClose: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogPurchaseResultBinding>(inflater, R.layout.dialog_purchase_result, container, false)
        // Reads the flag that newInstance stored; requireArguments throws if the dialog was
        // created without it.
        val success = requireArguments().getBoolean(ARG_SUCCESS)
        binding.title.setText(if (success) R.string.purchase_success_title else R.string.purchase_failed_title)
        binding.message.setText(if (success) R.string.purchase_success_message else R.string.purchase_failed_message)
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the platform dismissal for every way of closing, not only the close button.
        onClose?.invoke()
    }

    companion object {
        private const val ARG_SUCCESS = "success"

        fun newInstance(success: Boolean) = PurchaseStatusDialog().apply { arguments = bundleOf(ARG_SUCCESS to success) }
    }
}
