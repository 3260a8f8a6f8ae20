/*
 * Two-state flag that Gson reads from the JSON strings "0" and "1".
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

enum class EnabledType {
    @SerializedName("0") DISABLE,
    @SerializedName("1") ENABLE
}
