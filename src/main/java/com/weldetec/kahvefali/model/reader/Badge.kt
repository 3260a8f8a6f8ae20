/*
 * Holds one badge's name, short name and image, mapped from JSON by Gson.
 */
package com.weldetec.kahvefali.model.reader

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Badge(
        val name: String,
        @SerializedName("short_name") val shortName: String,
        val image: String
) : Serializable
