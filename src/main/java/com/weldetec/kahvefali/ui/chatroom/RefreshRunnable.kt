/*
 * Wraps the model's refresh call so it can be scheduled as a Runnable.
 */
package com.weldetec.kahvefali.ui.chatroom

class RefreshRunnable(private val model: ChatRoomViewModel) : Runnable {
    override fun run() {
        model.refresh()
    }
}
