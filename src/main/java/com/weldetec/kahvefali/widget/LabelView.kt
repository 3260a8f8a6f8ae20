/*
 * Creates text labels in code. Every constructor ends in the primary one, which generates an id,
 * sets the text, typeface, size in sp, colour and gravity, then adds the label to the parent. The
 * secondary constructors differ in whether the text comes as a resource and whether an id is
 * given.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView

/** A text label built in code with its typeface, size (sp), colour and gravity, added to [parent]. */
class LabelView(
    context: Context,
    text: String? = null,
    textRes: Int? = null,
    typeface: Typeface?,
    size: Float,
    color: Int,
    gravity: Int,
    parent: ViewGroup?
) : AppCompatTextView(context) {
    init {
        this.id = generateViewId()
        // A text resource takes precedence over a plain string; with neither, the label starts
        // empty.
        if (textRes != null) setText(textRes) else setText(text)
        setTypeface(typeface)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        setTextColor(color)
        this.gravity = gravity
        parent?.addView(this)
    }

    constructor(context: Context, font: Typeface?, fontSize: Float, fontColor: Int, alignment: Int, parent: ViewGroup?) :
        this(context, null, null, font, fontSize, fontColor, alignment, parent)

    constructor(
        context: Context,
        textId: Int? = null,
        typeface: Typeface?,
        textSize: Float,
        textColor: Int,
        gravity: Int,
        container: ViewGroup?,
        id: Int = View.NO_ID
    ) : this(context, null, textId, typeface, textSize, textColor, gravity, container) {
        // The given id replaces the generated one after the label has been added to its parent.
        if (id != View.NO_ID) this.id = id
    }

    constructor(context: Context, font: Typeface?, fontSize: Float, color: Int, align: Int, parent: ViewGroup?, id: Int = View.NO_ID) :
        this(context, null, font, fontSize, color, align, parent, id)

    /**
     * The cast to Int? makes the call resolve to the constructor that takes a nullable text id
     * instead of to this one.
     */
    constructor(
        context: Context,
        textResID: Int,
        font: Typeface?,
        textSize: Float,
        textColor: Int,
        alignment: Int,
        parentView: ViewGroup?,
        viewID: Int
    ) : this(context, textResID as Int?, font, textSize, textColor, alignment, parentView, viewID)
}
