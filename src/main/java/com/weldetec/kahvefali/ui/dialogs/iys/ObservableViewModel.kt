/*
 * Lets a ViewModel act as a data-binding Observable. Bindings register callbacks in a
 * PropertyChangeRegistry, and subclasses call notifyChange to make them read a property again.
 */
package com.weldetec.kahvefali.ui.dialogs.iys

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.ViewModel

/** A ViewModel whose properties tell the bindings observing it when they change. */
abstract class ObservableViewModel : ViewModel(), Observable {
    private val callbacks = PropertyChangeRegistry()

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) = callbacks.add(callback)

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) = callbacks.remove(callback)

    /**
     * fieldId is a generated BR id; the registry passes it to each callback with this view model
     * as the sender and no extra argument.
     */
    fun notifyChange(fieldId: Int) = callbacks.notifyCallbacks(this, fieldId, null)
}
