/*
 * Overlays an indeterminate progress spinner on whatever children the layout holds. Setting
 * loading shows the spinner and makes the other children INVISIBLE, so they keep their space and
 * the frame keeps its size; clearing it reverses both.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.core.view.children

class UpdatableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar = ProgressBar(context)

    var loading: Boolean = false
        set(value) {
            field = value
            setChildrenVisibility(value)
        }

    /**
     * The spinner is added here, before any inflated children, so it comes first in child order;
     * elevation 5 lets it draw above siblings with lower elevation.
     */
    init {
        progressBar.isIndeterminate = true
        ViewCompat.setElevation(progressBar, 5f)
        progressBar.visibility = View.GONE
        val params =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        addView(progressBar, params)
    }

    private fun setChildrenVisibility(value: Boolean) {
        this.children.forEach {
            // Every ProgressBar child is treated as the spinner, including any added from XML.
            if (it is ProgressBar) {
                it.visibility = if (value) View.VISIBLE else View.GONE
            } else {
                it.visibility = if (value) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
