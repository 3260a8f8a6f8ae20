/*
 * Resolves every view of the profile tab from root at construction and exposes them as typed
 * fields: the avatar group, the name and edit button, the credit balance with its buy button, the
 * membership row and the buttons to other profile sections. Fields are plain references, so
 * nothing here updates them when data changes.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of fragment_profile, the profile tab. */
class FragmentProfileBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    /**
     * Typed only as View, so only View members are usable on it without a cast; the photo and the
     * initials are separate fields.
     */
    val avatar: View = root.findViewById(R.id.avatar)
    val profilePhoto: ImageView = root.findViewById(R.id.profile_photo)
    val initials: TextView = root.findViewById(R.id.initials)
    val name: TextView = root.findViewById(R.id.name)
    val editButton: Button = root.findViewById(R.id.edit_button)
    val credit: TextView = root.findViewById(R.id.credit)
    val buyCreditsButton: Button = root.findViewById(R.id.buy_credits_button)
    val membershipLayout: View = root.findViewById(R.id.membership_layout)
    val membershipIcon: ImageView = root.findViewById(R.id.membership_icon)
    val membershipName: TextView = root.findViewById(R.id.membership_name)
    val favouritesButton: Button = root.findViewById(R.id.favourites_button)
    val blockedReadersButton: Button = root.findViewById(R.id.blocked_readers_button)
    val readingsButton: Button = root.findViewById(R.id.readings_button)
    val transactionsButton: Button = root.findViewById(R.id.transactions_button)
    val settingsButton: Button = root.findViewById(R.id.settings_button)
}
