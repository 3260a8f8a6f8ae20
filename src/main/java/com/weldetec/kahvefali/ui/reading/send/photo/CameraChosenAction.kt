/*
 * Adapts the activity's onCameraChosen handler to a Kotlin () -> Unit value, holding nothing but
 * the activity.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

/**
 * Zero-argument callback forwarding each call to the activity's camera choice handler.
 */
private class CameraChosenAction(
    private val activity: SendReadingPhotoActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.onCameraChosen()
    }
}
