/*
 * Builds a SpannableString that styles the given substrings. For each part it finds the first
 * match, then adds a style span taken from that part's typeface and a colour span. StyledText
 * names the same class.
 */
package com.weldetec.kahvefali.widget

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/** [text] with the first occurrence of each of [parts] in its typeface's style and in [color]. */
class HighlightedText(text: String, parts: List<String>, typefaces: List<Typeface>, color: Int) : SpannableString(text) {
    init {
        parts.forEachIndexed { i, part ->
            val start = text.indexOf(part)
            if (start >= 0 && part.isNotEmpty()) {
                // typefaces is read at the same index as parts, so it needs at least as many
                // entries; only the typeface's style, such as bold, is applied, not its family.
                setSpan(StyleSpan(typefaces[i].style), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(color), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    constructor(text: String, boldSubstring: String, boldTypeface: Typeface, boldColor: Int) :
        this(text, listOf(boldSubstring), listOf(boldTypeface), boldColor)
}

typealias StyledText = HighlightedText
