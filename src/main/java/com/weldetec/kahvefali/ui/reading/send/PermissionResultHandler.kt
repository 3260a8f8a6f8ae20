/*
 * Reacts to the outcome of sending a reading. A successful result with code 1012, 2033 or 1011
 * clears the view model's photos and form, resets the pending count and reading in AppContainer,
 * and sets RESULT_OK. The activity then finishes if notifications are enabled; if they are not, it
 * shows a notification permission dialog instead. A failed result with any code other than 2003 is
 * tracked as an error and cancels the send. A 2003 failure, or a success with any other code,
 * changes nothing.
 */
package com.weldetec.kahvefali.ui.reading.send

import android.app.Activity
import androidx.core.app.NotificationManagerCompat
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.domain.reading.ReadingResult
import com.weldetec.kahvefali.ui.permission.PermissionDialog
import com.weldetec.kahvefali.ui.permission.PermissionType

internal class PermissionResultHandler(private val result: ReadingResult, private val activity: SendReadingActivity) : Function0<Unit> {

    override fun invoke() = handlePermissionResult()

    fun handlePermissionResult() {
        if (this.result.isSuccess) {
            // Only these codes complete the send; any other successful code is ignored
            when (this.result.code) {
                1012, 2033, 1011 -> {
                    this.activity.viewModel.clearPhotos()
                    this.activity.viewModel.clearForm()
                    AppContainer.instance.pendingCount = 0
                    AppContainer.instance.pendingReading = null
                    // RESULT_OK is set even when the dialog is shown instead of finishing.
                    this.activity.setResult(Activity.RESULT_OK)
                    if (NotificationManagerCompat.from(this.activity).areNotificationsEnabled()) {
                        this.activity.finish()
                    } else {
                        // Either dialog choice ends the activity: opening settings launches the
                        // app's settings page and then finishes, while cancelling only finishes.
                        val permissionDialog = PermissionDialog.newInstance(PermissionType.NOTIFICATION)
                        permissionDialog.setOnOpenSettings(OpenSettingsAction(permissionDialog, this.activity))
                        permissionDialog.setOnCancel(FinishAction(this.activity))
                        permissionDialog.show(this.activity.supportFragmentManager, "dialog_permission")
                    }
                }
                else -> {
                }
            }
        } else if (this.result.code != 2003) {
            // Failures other than 2003 are reported before the send is cancelled
            this.activity.analytics.track("Error", this.result.code.toString())
            this.activity.cancelSend()
        }
    }
}
