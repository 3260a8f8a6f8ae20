/*
 * Extends the plain product row, so the text, price and discount views are found first by the
 * parent constructor. The header lookup then runs on the same root, so this layout needs all four
 * ids.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_store_product_with_header: the plain row's views under the package's label. */
class ItemStoreProductWithHeaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    ItemStoreProductWithoutHeaderBinding(bindingComponent, root) {
    val header: TextView = root.findViewById(R.id.header)
}
