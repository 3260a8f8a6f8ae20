/*
 * Holds one reading as returned by the API, together with its reader and user, plus flags that
 * decide which actions the client offers.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.Reading
import com.weldetec.kahvefali.model.user.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetReadingResponse(
    val reading: Reading,
    val reader: Reader,
    val user: User,
    @SerializedName("can_rate")
    val canRate: Boolean,
    @SerializedName("can_cancel")
    val canCancel: Boolean,
    @SerializedName("can_send_pool")
    val canSendPool: Boolean,
    @SerializedName("q_a_description")
    val qaDescription: String
) : ApiResponseBody(), Serializable
