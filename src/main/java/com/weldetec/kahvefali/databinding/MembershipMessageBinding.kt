/*
 * Finds the membership message screen's pager, page indicator and two buttons once at
 * construction. The class is open so that the subclass below keeps these same lookups under the
 * name the binding mapper uses. Because each property has a non-null type, any missing id makes
 * construction throw.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import androidx.databinding.DataBindingComponent
import androidx.viewpager2.widget.ViewPager2
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.widget.PageIndicatorView

/** Binding of activity_membership_message. */
open class MembershipMessageBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)
    val pageIndicator: PageIndicatorView = root.findViewById(R.id.page_indicator)
    val continueButton: Button = root.findViewById(R.id.continue_button)
    /**
     * Like the other buttons, it gets no click listener here.
     */
    val membershipStatusButton: Button = root.findViewById(R.id.membership_status_button)
}

/** The mapper's name for the binding of activity_membership_message. */
class ActivityMembershipMessageBinding(component: DataBindingComponent?, root: View) :
    MembershipMessageBinding(component, root)
