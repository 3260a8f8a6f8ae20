/*
 * Wraps a SendReadingPhotoActivity as a no-argument callback that calls its skip method.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

private class SkipAction(
    private val activity: SendReadingPhotoActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.skip()
    }
}
