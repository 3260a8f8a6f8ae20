/*
 * Finds the filter menu's three checkboxes, four summary texts, and reset and apply buttons.
 * FragmentTagFilterMenuBinding inherits them unchanged, so fragment_tag_filter_menu must carry the
 * same ids or building its binding fails.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of fragment_filter_menu: the filter's parts and its buttons. */
open class FragmentFilterMenuBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val onlyOnline: CheckBox = root.findViewById(R.id.only_online)
    val onlyLive: CheckBox = root.findViewById(R.id.only_live)
    val onlyDiscounted: CheckBox = root.findViewById(R.id.only_discounted)
    /**
     * These four are plain TextViews, so each shows a string set by the caller rather than holding
     * a choice itself.
     */
    val languages: TextView = root.findViewById(R.id.languages)
    val methods: TextView = root.findViewById(R.id.methods)
    val credit: TextView = root.findViewById(R.id.credit)
    val sorting: TextView = root.findViewById(R.id.sorting)
    val resetButton: Button = root.findViewById(R.id.reset_button)
    val applyButton: Button = root.findViewById(R.id.apply_button)
}

/** Binding of fragment_tag_filter_menu: the same views. */
class FragmentTagFilterMenuBinding(bindingComponent: DataBindingComponent?, root: View) :
    FragmentFilterMenuBinding(bindingComponent, root)
