/*
 * Turns ViewDataBinding into a binding with no variables and no observed fields. The 0 passed up
 * means no local field observers, and every hook below is a no-op or returns false.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * Base of the hand-written bindings: a binding without expressions. One that gains variables
 * overrides setVariable and executeBindings.
 */
abstract class PlainBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root, 0) {

    /**
     * Tagging the root lets the data binding library find this binding from its view later.
     */
    init {
        setRootTag(root)
    }

    override fun executeBindings() {}

    override fun invalidateAll() {}

    /**
     * Always false, so the library never schedules a rebind.
     */
    override fun hasPendingBindings() = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    /**
     * Returns false for every id, because this base has no variables.
     */
    override fun setVariable(variableId: Int, value: Any?) = false
}
