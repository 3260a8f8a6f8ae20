package com.weldetec.kahvefali.ui.reading.live

class ResetAction(
    private val viewModel: LiveViewModel,
) : () -> Unit {
    override fun invoke() {
        resetState()
    }

    private fun resetState() {
        // Marks the session active before starting the video call.
        viewModel.setInReadingSession(true)
        viewModel.onVideoCallClicked()
    }
}
