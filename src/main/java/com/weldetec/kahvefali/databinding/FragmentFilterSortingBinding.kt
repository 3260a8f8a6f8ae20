/*
 * Treats the layout's root itself as the RadioGroup of sortings, and the tag subclass does the
 * same.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.RadioGroup
import androidx.databinding.DataBindingComponent

/** Binding of fragment_filter_sorting: the sortings to choose. */
open class FragmentFilterSortingBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    /**
     * A cast, not a lookup: if the root view is not a RadioGroup, building the binding throws
     * ClassCastException.
     */
    val group = root as RadioGroup
}

/** Binding of fragment_tag_filter_sorting: the same views. */
class FragmentTagFilterSortingBinding(bindingComponent: DataBindingComponent?, root: View) :
    FragmentFilterSortingBinding(bindingComponent, root)
