/*
 * Reader availability states, read by Gson from the JSON strings "0", "1" and "2", or from plain
 * integers through fromServerValue.
 */
package com.weldetec.kahvefali.model.reader

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class ReaderStatusType : Serializable {
    @SerializedName("0")
    ONLINE,
    @SerializedName("1")
    BUSY,
    @SerializedName("2")
    OFFLINE;

    companion object {
        /**
         * Mirrors the SerializedName mapping for integer input. Any value outside 0..2, such as 3
         * or -1, gives null instead of throwing.
         */
        fun fromServerValue(serverValue: Int): ReaderStatusType? =
                when (serverValue) {
                    0 -> ONLINE
                    1 -> BUSY
                    2 -> OFFLINE
                    else -> null
                }
    }
}
