/*
 * Reply to a profile photo upload, carrying the returned image string.
 */
package com.weldetec.kahvefali.model.api

data class UploadProfilePhotoResponse(
    val image: String
) : ApiResponseBody()
