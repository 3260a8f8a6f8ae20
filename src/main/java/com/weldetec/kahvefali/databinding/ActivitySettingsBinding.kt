package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.weldetec.kahvefali.R

/** Binding of activity_settings. viewModel (SettingsViewModel) is added with that class. */
class ActivitySettingsBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val languageAutoComplete: MaterialAutoCompleteTextView =
        root.findViewById(R.id.language_auto_complete)
}
