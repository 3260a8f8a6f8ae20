package com.weldetec.kahvefali.ui.binnazChatBot

import com.weldetec.kahvefali.ui.common.BaseActivity

/** The base of the chat bot screen. */
abstract class BaseBotActivity : BaseActivity() {
    /** Opens a live reading with a reader that bot [chatBotId] suggested. */
    abstract fun openReader(readerId: Int, chatBotId: Int)
}
