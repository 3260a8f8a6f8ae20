/*
 * Gson-mapped chat room with a required name and description; the category, entry credit,
 * participant count and image may be absent.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep
import com.weldetec.kahvefali.model.home.FeedCategory
import com.google.gson.annotations.SerializedName

@Keep
data class ChatRoom(
    @SerializedName(value = "id", alternate = ["yid"])
    var id: Int,
    @SerializedName("category")
    var category: FeedCategory.FeedCategoryKey? = null,
    @SerializedName("nick_name")
    val name: String,
    @SerializedName("description")
    var description: String,
    @SerializedName("entry_credit")
    var entryCredit: Int? = null,
    @SerializedName("participant")
    var participant: Int? = null,
    @SerializedName("image")
    var image: String? = null,
)
