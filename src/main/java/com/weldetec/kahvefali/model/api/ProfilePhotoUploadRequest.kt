/*
 * Profile photo upload body. Gson writes the photo string under the key "image".
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

data class ProfilePhotoUploadRequest(
    @SerializedName("image") val photo: String
)
