/*
 * Wraps the image list returned by an upload as an ApiResponseBody.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reading.Image

data class FileUploadResponse(
    val images: List<Image>
) : ApiResponseBody()
