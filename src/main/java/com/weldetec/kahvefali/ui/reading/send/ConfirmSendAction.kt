/*
 * Passed as the yes callback of the alert that SendReadingActivity shows before it sends.
 */
package com.weldetec.kahvefali.ui.reading.send

/**
 * Invoking this confirms the send on the activity; it keeps no state.
 */
internal class ConfirmSendAction(private val activity: SendReadingActivity) : Function0<Unit> {

    override fun invoke() = confirmSend()

    fun confirmSend() = this.activity.confirmSend()
}
