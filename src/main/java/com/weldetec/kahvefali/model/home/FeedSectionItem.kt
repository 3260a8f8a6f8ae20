/*
 * Models the kinds of item a home feed section can hold, each a data class whose properties Gson
 * fills from JSON keys named in its SerializedName annotations. Nullable properties mark keys that
 * may be absent or null.
 */
package com.weldetec.kahvefali.model.home

import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.ReadingType
import com.google.gson.annotations.SerializedName

/**
 * Sealed, so a `when` over an item can cover all six subclasses without an else branch.
 */
sealed class FeedSectionItem {
    data class SingleImageItem(
        val image: String,
        @SerializedName("deep_link")
        val deepLink: String
    ) : FeedSectionItem()

    /**
     * Both properties default to null, which gives this class a no-argument constructor.
     */
    data class BannersListItem(
        @SerializedName("deep_link")
        var deepLink: String? = null,

        @SerializedName("image_url")
        var imageUrl: String? = null
    ) : FeedSectionItem()

    /**
     * The id is read from either an "id" or a "yid" key.
     */
    data class ChatRoomItem(
        @SerializedName(value = "id", alternate = ["yid"])
        var id: Int,

        @SerializedName("category")
        var category: FeedCategory.FeedCategoryKey? = null,

        @SerializedName("nick_name")
        val name: String,

        @SerializedName("description")
        var description: String? = null,

        @SerializedName("entry_credit")
        var entryCredit: Int? = null,

        @SerializedName("participant")
        var participant: Int? = null,

        @SerializedName("image")
        var image: String? = null,

        @SerializedName("gercek_resim")
        var isVerified: Int? = null,
    ) : FeedSectionItem()

    /**
     * The title is read from the "value" key.
     */
    data class GridTypeListItem(
        @SerializedName("background_image")
        val background: String,

        @SerializedName("deep_link")
        var deeplink: String?,

        @SerializedName("value")
        var title: String?
    ) : FeedSectionItem()

    /**
     * The reading type key is nullable, so an item may carry a reader with no reading type.
     */
    data class ReaderDetailedListItem(
        @SerializedName("reader")
        val reader: Reader,

        @SerializedName("fortune_type")
        val readingTypeKey: ReadingType.ReadingTypeKey?
    ) : FeedSectionItem()

    data class ImageListItem(
        val image: String,
        val title: String,

        @SerializedName("deep_link")
        val deepLink: String,
    ) : FeedSectionItem()
}
