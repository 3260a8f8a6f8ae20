/*
 * Creates an image button in code with a generated id and a transparent background. It shows the
 * icon when iconRes is not 0, forwards taps to onClick and adds itself to the parent when one is
 * given. The second constructor passes 0, for a button with no icon.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton

/** A button built in code: an icon, or nothing over the views it is laid over; a tap runs [onClick]. */
class ActionButton(context: Context, iconRes: Int, onClick: () -> Unit, parent: ViewGroup?) : AppCompatImageButton(context) {
    init {
        id = generateViewId()
        setBackgroundColor(Color.TRANSPARENT)
        if (iconRes != 0) setImageResource(iconRes)
        setOnClickListener { onClick() }
        parent?.addView(this)
    }

    constructor(context: Context, onClick: () -> Unit, parent: ViewGroup?) : this(context, 0, onClick, parent)
}
