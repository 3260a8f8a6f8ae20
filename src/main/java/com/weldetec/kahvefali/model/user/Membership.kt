/*
 * Gson maps the server's ids through the SerializedName values, so a JSON "3" reads as SILVER.
 * MembershipInfo pairs a level with its config text.
 */
package com.weldetec.kahvefali.model.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The user's loyalty level, sent by the server as its id. */
enum class Membership {
    @SerializedName("1")
    CLASSIC,
    @SerializedName("2")
    BRONZE,
    @SerializedName("3")
    SILVER,
    @SerializedName("4")
    GOLD
}

/** What the app config says of one membership level. */
data class MembershipInfo(
    val id: Membership,
    val name: String,
    val image: String?,
    val description: String?
) : Serializable
