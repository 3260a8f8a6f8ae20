/*
 * Wraps a SendReadingPhotoActivity as a no-argument callback that finishes it when invoked.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

private class FinishAction(
    private val activity: SendReadingPhotoActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
