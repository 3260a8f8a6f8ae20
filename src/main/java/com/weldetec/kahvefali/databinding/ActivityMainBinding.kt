/*
 * Looks up the main screen's pager, card and bottom navigation once at construction. The Impl
 * subclass adds nothing.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import com.weldetec.kahvefali.R

/** Binding of activity_main. */
open class ActivityMainBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Each id must be in activity_main, or construction throws on the non-null field.
     */
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)
    val cv: MaterialCardView = root.findViewById(R.id.cv)
    /**
     * This binding sets no listeners on these views.
     */
    val navigation: BottomNavigationView = root.findViewById(R.id.navigation)
}

/** The mapper's name for the binding of activity_main. */
class ActivityMainBindingImpl(component: DataBindingComponent?, root: View) :
    ActivityMainBinding(component, root)
