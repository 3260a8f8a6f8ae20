package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of activity_live: its screen puts its fragments in live_container by id. */
class ActivityLiveBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)
