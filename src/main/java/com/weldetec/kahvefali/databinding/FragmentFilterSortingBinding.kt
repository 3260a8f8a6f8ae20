package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of fragment_filter_sorting: its root only, until the class that binds it is written. */
class FragmentFilterSortingBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
