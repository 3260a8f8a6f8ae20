package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of include_reader_status_indicator: its root only, until the class that binds it is written. */
class IncludeReaderStatusIndicatorBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
