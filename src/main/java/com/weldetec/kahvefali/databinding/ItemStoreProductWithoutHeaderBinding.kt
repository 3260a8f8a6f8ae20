/*
 * Finds a shop row's text, price and discount views at construction. The class is open so the
 * headed row reuses these lookups and adds only its header view.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_store_product_without_header, a row of the shop's StoreProductAdapter. */
open class ItemStoreProductWithoutHeaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val text: TextView = root.findViewById(R.id.text)
    val price: TextView = root.findViewById(R.id.price)
    val discountText: TextView = root.findViewById(R.id.discount_text)
}
