package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of item_horizontal_with_indicator: its root only, until the class that binds it is written. */
class ItemHorizontalWithIndicatorBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
