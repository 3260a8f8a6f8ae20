/*
 * Finds the credit filter's range text and RangeSlider once. FragmentTagFilterCreditBinding adds
 * nothing, so the tag layout must use the same two ids.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.google.android.material.slider.RangeSlider
import com.weldetec.kahvefali.R

/** Binding of fragment_filter_credit: the credit range. */
open class FragmentFilterCreditBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val range: TextView = root.findViewById(R.id.range)
    /**
     * A RangeSlider holds two thumbs, so its values list gives both ends of the range at once.
     */
    val slider: RangeSlider = root.findViewById(R.id.slider)
}

/** Binding of fragment_tag_filter_credit: the same views. */
class FragmentTagFilterCreditBinding(bindingComponent: DataBindingComponent?, root: View) :
    FragmentFilterCreditBinding(bindingComponent, root)
