/*
 * Finds the blocked reader row's photo, name and blocked-at text in root when constructed, so the
 * code filling the row can set them without repeated lookups.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_blocked_reader: the reader's picture, name and when they were blocked. */
class ItemBlockedReaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val photo: ImageView = root.findViewById(R.id.photo)
    val name: TextView = root.findViewById(R.id.name)
    val blockedAt: TextView = root.findViewById(R.id.blocked_at)
}
