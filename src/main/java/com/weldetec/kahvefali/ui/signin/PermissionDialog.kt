/*
 * Shows a page in a WebView inside a bottom sheet, loading the link that newInstance stores in the
 * arguments.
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
import com.weldetec.kahvefali.databinding.DialogRegisterPermissionsBottomSheetBinding

/** Shows an agreement's page in a bottom sheet. */
class PermissionDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The link lives in the arguments, so a recreated sheet loads the same page again.
         */
        fun newInstance(link: String) = PermissionDialog().apply { arguments = bundleOf("link" to link) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogRegisterPermissionsBottomSheetBinding>(
            inflater, R.layout.dialog_register_permissions_bottom_sheet, container, false
        )
        // Throws if the sheet was created without a link, and newInstance always sets one.
        binding.webView.loadUrl(requireArguments().getString("link")!!)
        return binding.root
    }
}
