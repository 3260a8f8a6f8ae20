/*
 * Asks the send-reading activity to retry the send when invoked.
 */
package com.weldetec.kahvefali.ui.reading.send

internal class RetryAction(private val activity: SendReadingActivity) : Function0<Unit> {

    override fun invoke() = onRetryRequested()

    fun onRetryRequested() = this.activity.retrySend()
}
