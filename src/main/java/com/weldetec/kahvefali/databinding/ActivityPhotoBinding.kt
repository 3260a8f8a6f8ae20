/*
 * Holds the photo screen's views, looked up once at construction. These are the camera area with
 * its controls, the captured-picture area with its count and actions, a list and a loading bar.
 * The Impl subclass adds nothing; the screen does all the wiring.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.camera.view.PreviewView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of activity_photo. */
open class ActivityPhotoBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Every id must be in activity_photo, or construction throws on the non-null field.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val cameraLayout: FrameLayout = root.findViewById(R.id.camera_layout)
    /**
     * A CameraX PreviewView, where the live camera preview is drawn.
     */
    val viewFinder: PreviewView = root.findViewById(R.id.view_finder)
    val flashButton: ImageButton = root.findViewById(R.id.flash_button)
    val switchCameraButton: ImageButton = root.findViewById(R.id.switch_camera_button)
    val galleryButton: ImageButton = root.findViewById(R.id.gallery_button)
    val captureButton: ImageButton = root.findViewById(R.id.capture_button)
    val capturedPictureLayout: FrameLayout = root.findViewById(R.id.captured_picture_layout)
    val thumbnail: ImageView = root.findViewById(R.id.thumbnail)
    /**
     * A plain text view; this binding puts no count in it.
     */
    val imageCount: TextView = root.findViewById(R.id.image_count)
    val addButton: ImageButton = root.findViewById(R.id.add_button)
    val doneButton: ImageButton = root.findViewById(R.id.done_button)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val loadingView: ProgressBar = root.findViewById(R.id.loading_view)
}

/** The mapper's name for the binding of activity_photo. */
class ActivityPhotoBindingImpl(component: DataBindingComponent?, root: View) :
    ActivityPhotoBinding(component, root)
