/*
 * Supplies view model creation extras, using the given producer's result when it is non-null and
 * otherwise the activity's default extras.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val result = extrasProducer?.invoke()
        return result ?: activity.defaultViewModelCreationExtras
    }
}
