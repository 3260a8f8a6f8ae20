/*
 * Returns the activity's default view-model factory each time it is invoked, read at call time.
 */
package com.weldetec.kahvefali.ui.reading.send

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
