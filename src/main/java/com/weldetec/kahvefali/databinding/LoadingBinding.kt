/*
 * Keeps a progress view's visibility in step with a loading LiveData that a subclass supplies. The
 * loading setter and setLifecycleOwner both call the same method, which observes only once an
 * owner exists, so the two can be set in either order.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.core.view.isVisible
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import com.weldetec.kahvefali.R

/**
 * A binding whose layout shows its ViewModel's loading flag in the view `progress`, as the layout's
 * expression would: once both the flag and the lifecycle owner are set.
 */
abstract class LoadingBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    private val progress: View = root.findViewById(R.id.progress)

    protected var loading: LiveData<Boolean>? = null
        set(value) {
            field = value
            observeLoading()
        }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        observeLoading()
    }

    private fun observeLoading() {
        // With no owner yet, observing waits for the other setter's call.
        val owner = lifecycleOwner ?: return
        // A null or false value hides the view; only true shows it.
        loading?.observe(owner) { progress.isVisible = it == true }
    }
}
