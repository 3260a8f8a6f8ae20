/*
 * Returns the activity's ViewModelStore when invoked, read from the activity on each call.
 */
package com.weldetec.kahvefali.ui.reading.send

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
