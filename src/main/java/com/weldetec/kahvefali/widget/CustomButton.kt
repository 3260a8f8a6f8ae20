/*
 * Creates buttons in code in two forms: a transparent one that only forwards taps, and a gradient
 * text button built on top of it. The gradient constructor runs the transparent one first, so the
 * id, listener and parent are set before the text, font and background.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton

/** The choice buttons of the send-reading screen (method, language). */
class CustomButton(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    /** A button with nothing shown, laid over other views; a tap runs [onPressAction]. */
    constructor(context: Context, onPressAction: () -> Unit, parentView: ViewGroup?) : this(context) {
        id = generateViewId()
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener { onPressAction() }
        parentView?.addView(this)
    }

    /** A text button on a [gradient] background with rounded corners; a tap runs [onPressAction]. */
    constructor(
        context: Context,
        textResID: Int,
        font: Typeface?,
        textSize: Float,
        textColor: Int,
        gradient: IntArray,
        gradientOrientation: GradientDrawable.Orientation,
        cornerRadius: Float,
        onPressAction: () -> Unit,
        parentView: ViewGroup?,
        viewID: Int = View.NO_ID
    ) : this(context, onPressAction, parentView) {
        // An id from the caller replaces the generated one after the button was already added to
        // the parent.
        if (viewID != View.NO_ID) id = viewID
        setText(textResID)
        typeface = font
        // textSize is read as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        setTextColor(textColor)
        // The gradient drawable replaces the transparent background set earlier; its corner radius
        // is in pixels and applies to all four corners.
        background = GradientDrawable(gradientOrientation, gradient).apply { this.cornerRadius = cornerRadius }
    }
}
