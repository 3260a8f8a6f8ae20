package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of fragment_become_reader_welcome: its root only, until the class that binds it is written. */
class FragmentBecomeReaderWelcomeBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
