/*
 * Opens this app's page in the system settings from the permission dialog, then finishes the
 * send-reading activity.
 */
package com.weldetec.kahvefali.ui.reading.send

import android.content.Intent
import android.net.Uri
import com.weldetec.kahvefali.ui.permission.PermissionDialog

internal class OpenSettingsAction(private val permissionDialog: PermissionDialog, private val activity: SendReadingActivity) : Function0<Unit> {

    override fun invoke() = openAppSettings()

    fun openAppSettings() {
        val intent = Intent()
        // Opens this app's page in the system settings
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // The "package" scheme with the app's own package name picks which app's details page
        // opens.
        intent.data = Uri.fromParts("package", this.activity.packageName, null)
        permissionDialog.startActivity(intent)
        this.activity.finish()
    }
}
