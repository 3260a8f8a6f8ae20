/*
 * Finds the call request screen's status text, countdown text and cancel button once, at
 * construction. Nothing is wired here, so their text and clicks come from the code that holds the
 * binding.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of fragment_call_request: the state of the call request. */
class FragmentCallRequestBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val callStatus: TextView = root.findViewById(R.id.call_status)
    val countdown: TextView = root.findViewById(R.id.countdown)
    val cancel: Button = root.findViewById(R.id.cancel)
}
