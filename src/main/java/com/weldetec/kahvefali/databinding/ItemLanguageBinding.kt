/*
 * Keeps the language row's CheckBox, found by id in root when the binding is constructed, so
 * callers read and set its checked state directly.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.CheckBox
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_language: a language of the filter. */
class ItemLanguageBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val check: CheckBox = root.findViewById(R.id.check)
}
