/*
 * Models a favourite reader parsed by Gson, mapping turkceisim, yabanciisim and product onto
 * turkishName, englishName and readingTypeKey; equality and hash cover every field, photo
 * included.
 */
package com.weldetec.kahvefali.model.profile

import com.weldetec.kahvefali.model.reading.ReadingType
import com.google.gson.annotations.SerializedName

data class FavReader(
    val id: Int,
    @SerializedName("turkceisim")
    val turkishName: String,
    @SerializedName("yabanciisim")
    val englishName: String,
    @SerializedName("product")
    val readingTypeKey: ReadingType.ReadingTypeKey,
    var photo: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavReader) return false

        if (id != other.id) return false
        if (turkishName != other.turkishName) return false
        if (englishName != other.englishName) return false
        if (readingTypeKey != other.readingTypeKey) return false
        if (photo != other.photo) return false

        return true
    }

    /**
     * Because photo is a var and feeds this hash, reassigning it changes the hash, so keep the
     * instance out of hash-based sets or maps while changing it.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + turkishName.hashCode()
        result = 31 * result + englishName.hashCode()
        result = 31 * result + readingTypeKey.hashCode()
        result = 31 * result + photo.hashCode()
        return result
    }

}
