/*
 * Finds the membership status screen's toolbar and info list at construction. The class is open so
 * that its subclass shares these lookups under the name the mapper expects. A missing id throws on
 * construction.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of activity_membership_status. */
open class MembershipStatusBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    /**
     * This class sets no adapter or layout manager.
     */
    val membershipInfoList: RecyclerView = root.findViewById(R.id.membership_info_list)
}

/** The mapper's name for the binding of activity_membership_status. */
class ActivityMembershipStatusBinding(component: DataBindingComponent?, root: View) :
    MembershipStatusBinding(component, root)
