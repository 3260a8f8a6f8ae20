package com.weldetec.kahvefali.ui.reading.send

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * extrasProducer may be null; when given, its non-null extras take priority over the activity's
 * defaults.
 */
class CreationExtrasProvider(private val extrasProducer: Function0<CreationExtras>?, private val activity: ComponentActivity) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // Falls back to the activity's default extras when no producer is given or it yields null
        return this.extrasProducer?.invoke() ?: this.activity.defaultViewModelCreationExtras
    }
}
