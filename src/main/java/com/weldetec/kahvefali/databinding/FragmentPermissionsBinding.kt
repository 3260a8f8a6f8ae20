/*
 * Finds the permission screen's message text and its allow and close buttons in root once at
 * construction, leaving what each button does to the code that reads these fields.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of fragment_permissions: why the live reading needs the camera and microphone. */
class FragmentPermissionsBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val permissionMessage: TextView = root.findViewById(R.id.permission_message)
    val allow: Button = root.findViewById(R.id.allow)
    val close: Button = root.findViewById(R.id.close)
}
