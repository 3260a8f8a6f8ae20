/*
 * Shows the store products in a RecyclerView, picking a layout per item. The layout resource id
 * doubles as the view type, and onCreateViewHolder inflates it directly. Selection state lives on
 * the StoreProduct objects themselves: a tap rewrites every item's flag, redraws the list and then
 * notifies the caller. A new list replaces the old one wholesale through the products setter.
 */
package com.weldetec.kahvefali.ui.shop

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemStoreProductWithHeaderBinding
import com.weldetec.kahvefali.databinding.ItemStoreProductWithoutHeaderBinding
import com.weldetec.kahvefali.model.shop.StoreProduct

/** The shop's packages, a labelled one under its header; tapping one selects it alone. */
class StoreProductAdapter(private val onSelect: (StoreProduct) -> Unit) :
    RecyclerView.Adapter<StoreProductAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemStoreProductWithoutHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Any assignment redraws every row, because the setter does not compare the old and new lists.
     */
    var products: List<StoreProduct> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = products.size

    /**
     * Items with no packageLabel use the plain layout, and items with a label use the layout that
     * has a header.
     */
    override fun getItemViewType(position: Int) =
        if (products[position].packageLabel == null) R.layout.item_store_product_without_header else R.layout.item_store_product_with_header

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = products[position]
        val context = holder.itemView.context
        with(holder.binding) {
            (this as? ItemStoreProductWithHeaderBinding)?.header?.text = product.packageLabel
            // Without its own text a product shows its credit count through the credits string.
            text.text = product.text ?: context.getString(R.string.store_product_credits, product.credit)
            // With a discount price the row shows both prices through the discount string, for
            // example "49" and "79". Without one it shows only priceText.
            price.text = product.discountPrice?.let { context.getString(R.string.store_product_discount, it, product.priceText) } ?: product.priceText
            discountText.text = product.discountText
            discountText.visibility = if (product.discountText == null) View.GONE else View.VISIBLE
            root.isSelected = product.isSelected
            root.setOnClickListener {
                // Compares by identity, so only this exact instance is marked and every other
                // item, even an equal copy, is cleared.
                products.forEach { it.isSelected = it === product }
                // Reassigning the same list runs the setter, which redraws the rows with their new
                // selection.
                products = products
                // Called after the redraw, so the caller's view model sees the list already
                // showing the selection.
                onSelect(product)
            }
        }
    }
}
