/*
 * Turns one JSON feed section into a FeedSection whose cards have the concrete item class for its
 * numeric type key. The type key is read first, since it picks both whether a section is produced
 * at all and which card class Gson builds. The optional header fields are then read one by one
 * with fallbacks, and the section is assembled from them. The cards are parsed by a separate Gson
 * that knows the LocalDateTime format.
 */
package com.weldetec.kahvefali.data.json

import com.weldetec.kahvefali.model.api.FeedSection
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.time.LocalDateTime

class FeedSectionDeserializer : JsonDeserializer<FeedSection<out FeedSectionItem>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FeedSection<FeedSectionItem>? {
        // Yields null when the element is null or not an object. The return inside this inline let
        // leaves deserialize itself, so an unknown type key also gives a null section instead of
        // an exception.
        return json?.asJsonObject?.let {
            val type = FeedSection.SectionType.fromKey(it.get("type").asInt)

            type ?: return null

            // Gson is given an array class so it builds each card as the matching FeedSectionItem
            // subtype. The when has no else branch, so every SectionType needs an entry here.
            val cardClass = when (type) {
                FeedSection.SectionType.READER_DETAILED_LIST -> Array<FeedSectionItem.ReaderDetailedListItem>::class.java
                FeedSection.SectionType.IMAGE_LIST -> Array<FeedSectionItem.ImageListItem>::class.java
                FeedSection.SectionType.SINGLE_IMAGE -> Array<FeedSectionItem.SingleImageItem>::class.java
                FeedSection.SectionType.CHAT_ROOM -> Array<FeedSectionItem.ChatRoomItem>::class.java
                FeedSection.SectionType.BANNER_LIST_WITH_INDICATOR -> Array<FeedSectionItem.BannersListItem>::class.java
                FeedSection.SectionType.GRID_TYPE_LIST -> Array<FeedSectionItem.GridTypeListItem>::class.java
            }

            // A new Gson is built on every call so that card timestamps in "yyyy-MM-dd HH:mm:ss"
            // go through LocalDateTimeDeserializer.
            val gson = GsonBuilder()
                .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())
                .setLenient()
                .create()

            // Optional fields fall back to null when missing or malformed

            val background = try {
                it.get("background")?.asString
            } catch (e: RuntimeException) {
                null
            }

            // A zero interval is treated like a missing one: 0 becomes null, while 30 stays 30.
            val refreshInterval = try {
                it.get("refresh_interval_second")?.asInt
            } catch (e: RuntimeException) {
                null
            }?.let { interval ->
                if (interval == 0) null else interval
            }

            val deepLink = try {
                it.get("deep_link")?.asString
            } catch (e: RuntimeException) {
                null
            }

            val isMore = try {
                it.get("more")?.asBoolean
            } catch (e: RuntimeException) {
                null
            }

            val title = try {
                it.get("title")?.asString
            } catch (e: RuntimeException) {
                null
            }

            val titleDesc = try {
                it.get("title_desc")?.asString
            } catch (e: RuntimeException) {
                null
            }

            // id and cards have no fallback, unlike the fields above, so parsing depends on both
            // being present. A missing "more" becomes false.
            FeedSection(
                it.get("id").asInt,
                type,
                background,
                refreshInterval,
                deepLink,
                (isMore ?: false),
                title,
                gson.fromJson(it.get("cards"), cardClass).toList(),
                titleDesc
            )
        }
    }
}
