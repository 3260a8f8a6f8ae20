/*
 * Groups the dialog helpers. The alert methods pass their arguments unchanged to AlertView, and
 * showAlert is the same as createAlert. showInfo turns a mixed list of titles and items into one
 * text and shows it in a standard AlertDialog.
 */
package com.weldetec.kahvefali.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.weldetec.kahvefali.model.reading.InfoItemData
import com.weldetec.kahvefali.model.reading.InfoTitleData
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.widget.alertview.AlertView

/** The alerts and information dialogs of the reading screens. */
object DialogFactory {
    /** Shows [message] with a confirm and a reject button over [activity]; see [AlertView]. */
    fun createAlert(
        activity: Activity,
        message: String,
        confirm: String,
        onConfirm: () -> Unit,
        reject: String,
        onReject: () -> Unit,
        autoDismiss: Boolean
    ) = AlertView(activity, message, confirm, onConfirm, reject, onReject, autoDismiss)

    /**
     * Takes the same arguments as createAlert and returns its AlertView.
     */
    fun showAlert(
        activity: Activity,
        message: String,
        confirm: String,
        onConfirm: () -> Unit,
        reject: String,
        onReject: () -> Unit,
        autoDismiss: Boolean
    ) = createAlert(activity, message, confirm, onConfirm, reject, onReject, autoDismiss)

    /** Shows [items] ([InfoTitleData] titles, each followed by its [InfoItemData] texts) in a dialog. */
    fun showInfo(activity: Activity, items: List<Any>, analytics: AnalyticsHelper) {
        // For example, a title A with items x and y gives "\nA\n• x\n• y". Trimming removes only
        // the first title's leading blank line, so later titles keep a blank line above them.
        val text = items.joinToString("\n") {
            // Anything that is neither a title nor an item is shown through toString.
            when (it) {
                is InfoTitleData -> "\n${it.title}"
                is InfoItemData -> "• ${it.info}"
                else -> it.toString()
            }
        }.trim()
        // The OK button has no listener, so tapping it only closes the dialog.
        AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
    }
}
