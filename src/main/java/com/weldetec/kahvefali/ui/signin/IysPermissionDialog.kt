/*
 * Runs a bottom sheet whose permissions and link come in the arguments set by newInstance.
 * onCreateView loads the link into the WebView and presets the three boxes from the given
 * permissions. Confirming builds a fresh IYSPermissions from the boxes, passes it to the listener
 * set with setOnPermissionsListener, and closes the sheet.
 */
package com.weldetec.kahvefali.ui.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogRegisterPermissionsIysBottomSheetBinding
import com.weldetec.kahvefali.model.register.IYSPermissions

/**
 * Shows the IYS text with the messaging permissions (SMS, e-mail, WhatsApp) ticked as given; saving
 * hands the ticked ones to the listener and closes.
 */
class IysPermissionDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The permissions are stored as a Serializable and read back with getSerializable, so
         * IYSPermissions must stay serializable.
         */
        fun newInstance(permissions: IYSPermissions, link: String) =
            IysPermissionDialog().apply { arguments = bundleOf("permissions" to permissions, "link" to link) }
    }

    /**
     * Not kept in the arguments, so after the system recreates the sheet, confirming only closes
     * it.
     */
    private var listener: ((IYSPermissions) -> Unit)? = null

    fun setOnPermissionsListener(listener: (IYSPermissions) -> Unit) {
        this.listener = listener
    }

    /**
     * getSerializable(String) is deprecated from API 33, and this suppression covers that call.
     */
    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogRegisterPermissionsIysBottomSheetBinding>(
            inflater, R.layout.dialog_register_permissions_iys_bottom_sheet, container, false
        )
        val permissions = requireArguments().getSerializable("permissions") as IYSPermissions
        with(binding) {
            // Requires the link argument, which newInstance always sets; it throws if the argument
            // is missing.
            webView.loadUrl(requireArguments().getString("link")!!)
            checkSms.isChecked = permissions.sms
            checkEmail.isChecked = permissions.email
            checkWhatsapp.isChecked = permissions.whatsapp
            buttonConfirm.setOnClickListener {
                // Reads the boxes' current state, not the initial permissions, in the order SMS,
                // e-mail, WhatsApp.
                listener?.invoke(IYSPermissions(checkSms.isChecked, checkEmail.isChecked, checkWhatsapp.isChecked))
                dismiss()
            }
        }
        return binding.root
    }
}
