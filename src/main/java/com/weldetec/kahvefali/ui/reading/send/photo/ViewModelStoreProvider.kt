/*
 * Supplies the activity's view model store on demand, so view models are scoped to that activity.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
