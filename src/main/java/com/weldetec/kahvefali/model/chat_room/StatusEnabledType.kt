/*
 * Gson maps the JSON strings "0" and "1" onto these two constants.
 */
package com.weldetec.kahvefali.model.chat_room

import com.google.gson.annotations.SerializedName

enum class StatusEnabledType {

    @SerializedName("0")
    DISABLE,

    @SerializedName("1")
    ENABLE
}
