/*
 * Photo upload body. readingId is written under the key "falId", and photoNumber is optional.
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

data class PhotoUploadRequest(
    @SerializedName("falId") val readingId: String,
    val photoNumber: String? = null,
    val imageFile: String
)
