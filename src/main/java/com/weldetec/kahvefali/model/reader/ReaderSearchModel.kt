/*
 * A minimal reader search result that maps the turkceisim, yabanciisim and image_url JSON keys to
 * Kotlin property names.
 */
package com.weldetec.kahvefali.model.reader

import com.google.gson.annotations.SerializedName

data class ReaderSearchModel(
        val id: Int,
        @SerializedName("turkceisim")
        val turkishName: String,
        @SerializedName("yabanciisim")
        val englishName: String,
        @SerializedName("image_url")
        val imageUrl: String
)
