package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of item_reader_detail_badge: its root only, until the class that binds it is written. */
class ItemReaderDetailBadgeBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
