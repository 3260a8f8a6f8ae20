package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of item_tag_language: its root only, until the class that binds it is written. */
class ItemTagLanguageBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
