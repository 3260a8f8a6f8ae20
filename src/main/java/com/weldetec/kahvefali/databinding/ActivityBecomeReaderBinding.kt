package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of activity_become_reader: its screen adds its form to become_reader_container by id. */
class ActivityBecomeReaderBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)
