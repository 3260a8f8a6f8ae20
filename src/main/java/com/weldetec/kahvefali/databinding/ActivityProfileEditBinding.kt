package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of activity_profile_edit: no screen reads its views yet. */
class ActivityProfileEditBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)
