/*
 * Supplies a view model factory by returning the activity's default factory each time it is
 * invoked.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
