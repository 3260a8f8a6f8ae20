/*
 * Result Gson parses after a purchase is verified and saved, holding an optional user and optional
 * purchase screens.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.shop.PurchaseScreen
import com.weldetec.kahvefali.model.user.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both fields are nullable, so a reply missing either key still parses; screens come from JSON key
 * purchase_screens.
 */
data class PurchaseVerifyAndSaveResponse(
    val user: User?,
    @SerializedName("purchase_screens")
    val purchaseScreens: List<PurchaseScreen>?
) : ApiResponseBody(), Serializable
