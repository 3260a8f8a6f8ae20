package com.weldetec.kahvefali.ui.chatroom

import kotlinx.coroutines.delay

suspend fun ChatRoomViewModel.repeatInterval(interval: Long) {
    // A zero interval returns at once, with no delay and no callback.
    if (interval == 0L) {
        return
    }

    delay(interval)
    // Only an explicit false stops the repeat; null counts as enabled
    if (repeatEnabled.value != false) {
        onRepeatIntervalElapsed()
    }
}
