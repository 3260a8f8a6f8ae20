/*
 * Forwards the purchase screen's billing calls to BillingRepository. The product lookup becomes a
 * cold flow, so each collection connects to the store and queries it again.
 */
package com.weldetec.kahvefali.data.repository

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The purchase screen's access to the store's billing. */
class ShopRepository(private val billingRepository: BillingRepository) {
    /**
     * The same flow as BillingRepository's, so the outcomes of any billing flow appear here.
     */
    fun purchaseUpdates(): Flow<Purchase?> = billingRepository.purchases()

    /** Emits the store's details of [sku] once; null when the store does not have it. */
    fun getProductDetails(sku: String): Flow<ProductDetails?> = flow { emit(billingRepository.productDetails(sku)) }

    fun launchBillingFlow(activity: Activity, sku: String) = billingRepository.launchBillingFlow(activity, sku)
}
