/*
 * Holds the single ImageView of the zoomed photo, found by its id in root when the binding is
 * constructed.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of fragment_photo_zoom (PhotoZoomFragment). */
class FragmentPhotoZoomBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val photo: ImageView = root.findViewById(R.id.photo)
}
