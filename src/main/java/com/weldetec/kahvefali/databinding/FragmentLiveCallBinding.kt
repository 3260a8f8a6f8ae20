/*
 * Each field is found once in root when the binding is constructed, in declaration order, so the
 * layout must already be inflated and later changes to root's children are not reflected here.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of fragment_live_call: the reader's and the user's video, the credits. */
class FragmentLiveCallBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    /**
     * Holds one side of the video; the publisher container below holds the other, and both are
     * plain FrameLayouts.
     */
    val subscriberContainer: FrameLayout = root.findViewById(R.id.subscriber_container)
    val publisherContainer: FrameLayout = root.findViewById(R.id.publisher_container)
    val credit: TextView = root.findViewById(R.id.credit)
    val mute: Button = root.findViewById(R.id.mute)
    val endCall: Button = root.findViewById(R.id.end_call)
}
