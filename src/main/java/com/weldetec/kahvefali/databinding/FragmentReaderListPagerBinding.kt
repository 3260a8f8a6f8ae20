/*
 * Gathers the category screen's title, its search and filter buttons, the TabLayout and the
 * ViewPager2 from root at construction. The tabs and the pager are separate fields, so any link
 * between them is made by the code that uses this binding.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.weldetec.kahvefali.R

/** Binding of fragment_reader_list_pager: a category's reading types, a page each. */
class FragmentReaderListPagerBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val title: TextView = root.findViewById(R.id.title)
    val searchButton: Button = root.findViewById(R.id.search_button)
    val filterButton: Button = root.findViewById(R.id.filter_button)
    val tabs: TabLayout = root.findViewById(R.id.tabs)
    val pager: ViewPager2 = root.findViewById(R.id.pager)
}
