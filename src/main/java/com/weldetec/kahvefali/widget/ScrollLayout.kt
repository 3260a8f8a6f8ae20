/*
 * Creates a ScrollView in code with a generated id and adds it to the parent. The second
 * constructor then swaps in the caller's id unless it is View.NO_ID.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

/** A vertical scroll view built in code, added to [parent]; its one child is the scrolled content. */
class ScrollLayout(context: Context, parent: ViewGroup?) : ScrollView(context) {
    init {
        id = generateViewId()
        parent?.addView(this)
    }

    constructor(context: Context, parentView: ViewGroup?, viewID: Int) : this(context, parentView) {
        if (viewID != View.NO_ID) id = viewID
    }
}
