/*
 * Holds a reader's id and two names, read from the annotated JSON keys by Gson.
 */
package com.weldetec.kahvefali.model.reader

import com.google.gson.annotations.SerializedName

data class ReaderName(
    val id: Int,
    @SerializedName("turkceisim")
    val turkishName: String,
    @SerializedName("yabanciisim")
    val englishName: String
)
