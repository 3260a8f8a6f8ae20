package com.weldetec.kahvefali.widget

import android.content.Context
import android.transition.Transition
import android.transition.TransitionInflater
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt

import com.weldetec.kahvefali.R

/**
 * Custom view with a text which has an `expand/collapse` feature
 */
class ExpandableText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val root: View
    private val textView: TextView
    private val expandIcon: ImageView
    /**
     * Null when the resource inflates to nothing; the toggle then changes lines without animating.
     */
    private val transition: Transition?
    private var expanded = false

    var text: String? = null
        set(value) {
            field = value
            // update text view
            val empty = textView.text.isNullOrEmpty()
            textView.text = field
            // if the view is empty, updates visibility and adds or removes expand listener
            if (empty) updateExpandability()
            // try to re-layout
            requestLayout()
        }

    var textSize = 14f
        set(value) {
            field = value
            textView.textSize = value
        }

    var textColor: Int? = null
        set(@ColorInt value) {
            // Null is ignored, so the last color stays in place.
            if (value != null) {
                field = value
                textView.setTextColor(value)
            }
        }

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true the call returns this view itself, so root is the ExpandableText.
        root = inflater.inflate(R.layout.expandable_text_content, this, true)
        textView = root.findViewById(R.id.text)
        expandIcon = root.findViewById(R.id.expand_icon)
        transition =
            TransitionInflater.from(context).inflateTransition(R.transition.expandable_text_toggle)
    }

    /**
     * Updates the visibility and listeners according to the number of lines in the text.
     * Text with more than 3 lines is collapsed to 3 lines and made expandable.
     */
    private fun updateExpandability() {
        // post a runnable so the view is updated after the UI thread has laid out the textView
        textView.post {
            // lineCount is 0 until layout, which is why this runs in a posted runnable.
            if (textView.lineCount > 3) {
                expandIcon.visibility = View.VISIBLE
                textView.maxLines = 3
                setOnClickListener { toggleExpanded() }
            } else {
                expandIcon.visibility = View.GONE
                setOnClickListener(null)
            }
        }
    }

    private fun toggleExpanded() {
        expanded = !expanded
        // Expanding takes 300 ms and collapsing takes 200 ms.
        transition?.setDuration(if (expanded) 300 else 200)
        // The transition runs on the parent so that siblings move smoothly too; this throws if the
        // view is not attached.
        val sceneRoot = root.parent as ViewGroup
        TransitionManager.beginDelayedTransition(sceneRoot, transition)
        textView.maxLines = if (expanded) Integer.MAX_VALUE else 3
        expandIcon.rotation = if (expanded) 180f else 0f
    }
}
