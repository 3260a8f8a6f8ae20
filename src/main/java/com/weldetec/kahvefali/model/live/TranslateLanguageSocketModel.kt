/*
 * Carries a language code, a TranslateStatus and a target, with the JSON key language_code read
 * into languageCode; instances compare and hash by all three fields.
 */
package com.weldetec.kahvefali.model.live

import com.weldetec.kahvefali.ui.reading.live.TranslateStatus
import com.google.gson.annotations.SerializedName

data class TranslateLanguageSocketModel(
    @SerializedName("language_code")
    val languageCode: String,
    val status: TranslateStatus,
    val to: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TranslateLanguageSocketModel) return false

        if (languageCode != other.languageCode) return false
        if (status != other.status) return false
        if (to != other.to) return false

        return true
    }

    /**
     * Folds the fields in the order equals checks them, multiplying by 31 at each step, so equal
     * instances hash alike.
     */
    override fun hashCode(): Int {
        var result = languageCode.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + to.hashCode()
        return result
    }


}
