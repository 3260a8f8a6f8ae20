package com.weldetec.kahvefali.ui.reading.send.photo

/**
 * Zero-argument callback forwarding each call to the activity's primary-choice handler.
 */
private class PrimaryChoiceAction(
    private val activity: SendReadingPhotoActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.handlePrimaryChoice()
    }
}
