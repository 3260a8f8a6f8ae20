/*
 * Gson maps each constant from the string code in its SerializedName, for example "8" to
 * TO_BE_INTERPRETED; the ordinals do not follow these codes.
 */
package com.weldetec.kahvefali.model.reading

import com.google.gson.annotations.SerializedName

enum class StatusType {
    @SerializedName("1")
    BEING_INTERPRETED,
    @SerializedName("2")
    DELAYED,
    @SerializedName("3")
    READ,
    @SerializedName("4")
    WAITING_ANSWER,
    @SerializedName("5")
    ANSWERED,
    @SerializedName("6")
    COMPLETED,
    @SerializedName("8")
    TO_BE_INTERPRETED,
}
