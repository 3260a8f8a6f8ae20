/*
 * Wraps the start of a video call as a no-argument function, so it can be passed wherever a click
 * callback is expected.
 */
package com.weldetec.kahvefali.ui.reading.live

class StartVideoCallAction(
    private val viewModel: LiveViewModel,
) : () -> Unit {
    override fun invoke() {
        startVideoCall()
    }

    private fun startVideoCall() {
        // Marks the session active before starting the video call.
        viewModel.setInReadingSession(true)
        viewModel.onVideoCallClicked()
    }
}
