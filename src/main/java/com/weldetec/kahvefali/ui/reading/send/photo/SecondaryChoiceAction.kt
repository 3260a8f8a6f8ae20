package com.weldetec.kahvefali.ui.reading.send.photo

/**
 * Zero-argument callback forwarding each call to the activity's secondary-choice handler.
 */
private class SecondaryChoiceAction(
    private val activity: SendReadingPhotoActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.handleSecondaryChoice()
    }
}
