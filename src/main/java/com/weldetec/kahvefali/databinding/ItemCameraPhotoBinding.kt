/*
 * Gives a camera photo row typed access to the photo preview and its remove ImageButton, both
 * looked up in root once when the binding is constructed.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_camera_photo, a photo of the camera screen's list (PhotoAdapter). */
class ItemCameraPhotoBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val photo: ImageView = root.findViewById(R.id.photo)
    val removeButton: ImageButton = root.findViewById(R.id.remove_button)
}
