package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of include_reading_detail_audio: its root only, until the class that binds it is written. */
class IncludeReadingDetailAudioBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
