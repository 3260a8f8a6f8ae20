package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of item_feed_reader_detailed: its root only, until the class that binds it is written. */
class ItemFeedReaderDetailedBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
