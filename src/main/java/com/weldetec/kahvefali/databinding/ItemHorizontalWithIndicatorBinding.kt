/*
 * Pairs the banners RecyclerView with an indicator, both found in root at construction. Because
 * the indicator is a LinearLayout, it holds its dots as plain child views rather than as adapter
 * items.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of item_horizontal_with_indicator: the banners section and its indicator. */
class ItemHorizontalWithIndicatorBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val banners: RecyclerView = root.findViewById(R.id.banners)
    val indicator: LinearLayout = root.findViewById(R.id.indicator)
}
