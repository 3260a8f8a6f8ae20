/*
 * Store listing reply with products, the user, an optional currency and optional feed sections.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.model.shop.StoreProduct
import com.weldetec.kahvefali.model.user.User

/**
 * The out projection on containers lets sections of any FeedSectionItem subtype share one list.
 */
data class StoreItemsResponse(
    val containers: List<FeedSection<out FeedSectionItem>>?,
    val items: List<StoreProduct>,
    val user: User,
    val currency: String?,
) : ApiResponseBody()
