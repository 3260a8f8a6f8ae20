/*
 * Holds a request string and order id, with a retry count defaulting to zero.
 */
package com.weldetec.kahvefali.model.shop

data class FailedPurchase(
    val retryCount: Int = 0,
    val request: String,
    val orderId: String
)
