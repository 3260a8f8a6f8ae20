package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of fragment_reader_reading_type: its root only, until the class that binds it is written. */
class FragmentReaderReadingTypeBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
