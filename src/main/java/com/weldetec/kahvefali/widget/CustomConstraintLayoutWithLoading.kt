/*
 * A ConstraintLayout that inflates its own progress bar and lets callers show or hide it with
 * setLoading.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.weldetec.kahvefali.R

class CustomConstraintLayoutWithLoading @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, so it is ready as soon as construction finishes.
     */
    lateinit var progressBar: ProgressBar

    init {
        View.inflate(context, R.layout.constraint_loading, this)

        findViewById<ProgressBar>(R.id.customLoadingProgressBar).apply {
            progressBar = this
        }
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            progressBar.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does
            // not shift the constraints around it.
            progressBar.visibility = View.INVISIBLE
        }
    }
}
