/*
 * Home feed reply whose sections Gson fills from the JSON "containers" key; it stays null when the
 * key is absent.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.google.gson.annotations.SerializedName

data class FeedResponse(
    @SerializedName("containers") val sections: List<FeedSection<FeedSectionItem>>?
) : ApiResponseBody()
