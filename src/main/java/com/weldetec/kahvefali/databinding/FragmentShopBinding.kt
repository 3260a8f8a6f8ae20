/*
 * Collects the shop screen's views from root at construction: the up button and credit, a loading
 * bar, the banner, the product list, the discount code row, and the buy and FAQ views. Every field
 * is a fixed reference made once, so views replaced later in root would not be seen.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of fragment_shop, shown by ShopFragment. */
class FragmentShopBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val up: ImageButton = root.findViewById(R.id.up)
    val credit: TextView = root.findViewById(R.id.credit)
    val loading: ProgressBar = root.findViewById(R.id.loading)
    val banner: ImageView = root.findViewById(R.id.banner)
    val products: RecyclerView = root.findViewById(R.id.products)
    /**
     * Typed as View, so only View members, such as visibility, are reachable on the discount group
     * without a cast.
     */
    val discountLayout: View = root.findViewById(R.id.discount_layout)
    val discountCode: EditText = root.findViewById(R.id.discount_code)
    val applyDiscount: Button = root.findViewById(R.id.apply_discount)
    val discountPrice: TextView = root.findViewById(R.id.discount_price)
    val buyButton: Button = root.findViewById(R.id.buy_button)
    val faq: TextView = root.findViewById(R.id.faq)
}
