/*
 * Inbox entry kinds, which Gson matches by their SerializedName strings.
 */
package com.weldetec.kahvefali.model.inbox

import com.google.gson.annotations.SerializedName

enum class InboxItemType {
        @SerializedName("readeronline")
        READER_ONLINE,

        @SerializedName("live")
        LIVE
}
