package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reading.SpreadType
import com.google.gson.annotations.SerializedName

/** The deck of a card reading type: how many cards it holds and the spreads it offers. */
data class ReadingCardsResponse(
    val count: Int,
    @SerializedName("spread_types") val spreadTypes: List<SpreadType>
) : ApiResponseBody()
