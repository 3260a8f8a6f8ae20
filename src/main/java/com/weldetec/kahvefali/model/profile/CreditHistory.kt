/*
 * Holds one credit history record read through Gson, whose keys tarih, puan, bakiye and sebep land
 * in date, credit, balance and reason; equality and hashing use all six fields.
 */
package com.weldetec.kahvefali.model.profile

import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime

data class CreditHistory(
    val type: Int,
    /* tarih */
    @SerializedName("tarih")
    val date: LocalDateTime,
    /* puan */
    @SerializedName("puan")
    val credit: Int,
    /* bakiye */
    @SerializedName("bakiye")
    val balance: Int,
    @SerializedName("description")
    val description: String,
    @SerializedName("sebep")
    val reason: String,
){
    /**
     * Two records are equal only when all six fields match, the full date and time included.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreditHistory) return false

        if (type != other.type) return false
        if (date != other.date) return false
        if (credit != other.credit) return false
        if (balance != other.balance) return false
        if (description != other.description) return false
        if (reason != other.reason) return false

        return true
    }

    /**
     * The type seeds the hash directly, and credit and balance are added as raw Ints after each
     * multiply by 31.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + date.hashCode()
        result = 31 * result + credit
        result = 31 * result + balance
        result = 31 * result + description.hashCode()
        result = 31 * result + reason.hashCode()
        return result
    }

}
