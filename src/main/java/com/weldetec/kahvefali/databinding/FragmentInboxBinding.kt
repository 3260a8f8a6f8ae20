/*
 * Finds the inbox's TabLayout, ViewPager2 and notifications button once. Linking tabs to pages and
 * setting the pager's adapter are left to the binding's holder.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.weldetec.kahvefali.R

/** Binding of fragment_inbox: the readings and chats tabs and the notifications button. */
class FragmentInboxBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val tabs: TabLayout = root.findViewById(R.id.tabs)
    /**
     * Typed as a plain View, so any clickable view can serve as the button.
     */
    val notificationsButton: View = root.findViewById(R.id.notifications_button)
    val pager: ViewPager2 = root.findViewById(R.id.pager)
}
