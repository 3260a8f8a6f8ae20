package com.weldetec.kahvefali.ui.reading.send

/**
 * Invoking this cancels the send on the activity; it keeps no state.
 */
internal class SecondAction(private val activity: SendReadingActivity) : Function0<Unit> {

    override fun invoke() = dispatchSecondAction()

    fun dispatchSecondAction() {
        this.activity.cancelSend()
    }
}
