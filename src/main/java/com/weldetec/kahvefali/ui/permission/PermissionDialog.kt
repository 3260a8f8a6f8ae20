/*
 * Maps each refused permission kind to its settings-prompt text. Shows that text in a
 * DialogFragment whose type travels in its arguments, set by newInstance. The caller sets the
 * settings and cancel actions after creating the dialog. Each button runs its action, if one is
 * set, and then dismisses.
 */
package com.weldetec.kahvefali.ui.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogPermissionBinding

/** A permission the user refused, with the text asking to allow it in the app's settings. */
enum class PermissionType(val message: Int) {
    CAMERA(R.string.permission_settings_camera),
    GALLERY(R.string.permission_settings_gallery),
    NOTIFICATION(R.string.permission_settings_notification)
}

/**
 * Tells that a permission is refused and offers the app's page in the system settings
 * (dialog_permission). Each button closes it after running its action.
 */
class PermissionDialog : DialogFragment() {
    /**
     * Not kept in the arguments. When an action is null, its button only dismisses.
     */
    private var onSettings: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    fun setOnSettings(action: () -> Unit) {
        onSettings = action
    }

    /**
     * Another name for setOnSettings. Both set the same action, so the later call wins.
     */
    fun setOnOpenSettings(action: () -> Unit) = setOnSettings(action)

    fun setOnCancel(action: () -> Unit) {
        onCancel = action
    }

    /**
     * Another name for setOnCancel. The action runs only from the cancel button, not on other ways
     * the dialog closes.
     */
    fun setOnDismiss(action: () -> Unit) = setOnCancel(action)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogPermissionBinding>(inflater, R.layout.dialog_permission, container, false)
        // The type must be in the arguments, as newInstance puts it. A dialog created without them
        // fails here.
        binding.message.setText((requireArguments().getSerializable(TYPE) as PermissionType).message)
        binding.settingsButton.setOnClickListener {
            onSettings?.invoke()
            dismiss()
        }
        binding.cancelButton.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        return binding.root
    }

    companion object {
        private const val TYPE = "PERMISSION_TYPE"

        fun newInstance(type: PermissionType) = PermissionDialog().apply { arguments = bundleOf(TYPE to type) }
    }
}
