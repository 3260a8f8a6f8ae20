/*
 * When invoked, marks the send-reading activity's result as RESULT_OK and then finishes it.
 */
package com.weldetec.kahvefali.ui.reading.send

import android.app.Activity

internal class FinishWithResultAction(private val activity: SendReadingActivity) : Function0<Unit> {

    override fun invoke() = finishWithSuccess()

    fun finishWithSuccess() {
        // The result is set before finish so the caller receives it.
        this.activity.setResult(Activity.RESULT_OK)
        this.activity.finish()
    }
}
