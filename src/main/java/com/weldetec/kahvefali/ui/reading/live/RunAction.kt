/*
 * Runnable that starts the chat through the view model when run.
 */
package com.weldetec.kahvefali.ui.reading.live

class RunAction(
    private val viewModel: LiveViewModel
) : Runnable {
    override fun run() {
        viewModel.triggerStartChat()
    }

}
