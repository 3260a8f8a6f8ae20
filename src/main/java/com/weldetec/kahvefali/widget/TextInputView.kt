/*
 * Wraps an AppCompatEditText in a FrameLayout sized by the caller, so the field fills the given
 * width and height. Text, hint and trimmed input all go through the inner field.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText

/** A text field built in code, [width] by [height] pixels, with the hint [textResID], added to [parentView]. */
class TextInputView(
    context: Context,
    textResID: Int = 0,
    width: Int,
    height: Int,
    parentView: ViewGroup?,
    viewID: Int = View.NO_ID
) : FrameLayout(context) {
    val txtInput = AppCompatEditText(context)

    /** The text typed, without surrounding spaces. */
    val cleanString: String get() = txtInput.text.toString().trim()

    val hint: String get() = txtInput.hint?.toString().orEmpty()

    init {
        id = if (viewID == View.NO_ID) generateViewId() else viewID
        // A hint id of 0 means no hint, as 0 is not a valid resource id.
        if (textResID != 0) txtInput.setHint(textResID)
        addView(txtInput, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // width and height are applied as layout params when the view is added; with no parent,
        // the view has no layout params until a caller adds it.
        parentView?.addView(this, ViewGroup.LayoutParams(width, height))
    }

    constructor(context: Context, width: Int, height: Int, viewGroup: ViewGroup?) : this(context, 0, width, height, viewGroup)

    fun setHint(textResID: Int) = txtInput.setHint(textResID)

    fun setText(text: String) = txtInput.setText(text)
}
