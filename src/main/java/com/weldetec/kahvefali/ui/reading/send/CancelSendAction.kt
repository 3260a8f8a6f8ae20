/*
 * Used as the cancel or dismiss callback of the send and retry alerts, which take a no-argument
 * function.
 */
package com.weldetec.kahvefali.ui.reading.send

/**
 * Invoking this cancels the send on the activity; it keeps no state.
 */
internal class CancelSendAction(private val activity: SendReadingActivity) : Function0<Unit> {

    override fun invoke() = cancelSend()

    fun cancelSend() {
        this.activity.cancelSend()
    }
}
