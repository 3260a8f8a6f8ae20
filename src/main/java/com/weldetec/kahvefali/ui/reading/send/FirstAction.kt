package com.weldetec.kahvefali.ui.reading.send

/**
 * Invoking this confirms the send on the activity; it keeps no state.
 */
internal class FirstAction(private val activity: SendReadingActivity) : Function0<Unit> {

    override fun invoke() = dispatchFirstAction()

    fun dispatchFirstAction() = this.activity.confirmSend()
}
