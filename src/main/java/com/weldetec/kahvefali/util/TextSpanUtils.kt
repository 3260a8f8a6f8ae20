/*
 * Adds colour and bold spans to a TextView's text. applyTextSpans wraps the given text, or the
 * view's current text, in a SpannableString and marks the first match of up to two coloured parts
 * and two bold parts. It then sets the size in sp and the styled text. TextSpanUtils.highlight
 * passes its arguments, in a different order, to applyTextSpans.
 */
package com.weldetec.kahvefali.util

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.widget.TextView

/**
 * Sets [fullText] (or keeps the view's text when null) at [textSize] sp, with the first occurrence of
 * each coloured text in [color] and of each bold text in bold. Spans already on the text stay.
 */
fun TextView.applyTextSpans(
    fullText: String?,
    textSize: Int,
    coloredText: String? = null,
    secondColoredText: String? = null,
    color: Int = 0,
    boldText: String? = null,
    secondBoldText: String? = null
) {
    val spannable = SpannableString(fullText ?: text)
    // A null or empty part gives start -1, so no span is added and the !! below is never reached;
    // a part that is not found also leaves the text unchanged.
    fun span(part: String?, what: () -> Any) {
        val start = if (part.isNullOrEmpty()) -1 else spannable.indexOf(part)
        if (start >= 0) spannable.setSpan(what(), start, start + part!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Both coloured parts share one colour, and where a coloured part overlaps a bold one both
    // spans apply.
    span(coloredText) { ForegroundColorSpan(color) }
    span(secondColoredText) { ForegroundColorSpan(color) }
    span(boldText) { StyleSpan(Typeface.BOLD) }
    span(secondBoldText) { StyleSpan(Typeface.BOLD) }
    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    text = spannable
}

object TextSpanUtils {
    fun highlight(
        view: TextView,
        coloredText1: String?,
        coloredText2: String?,
        color: Int,
        boldText1: String?,
        boldText2: String?,
        fullText: String?,
        textSize: Int
    ) = view.applyTextSpans(fullText, textSize, coloredText1, coloredText2, color, boldText1, boldText2)
}
