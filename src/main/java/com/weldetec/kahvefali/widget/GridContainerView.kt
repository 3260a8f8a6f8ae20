/*
 * Creates a GridView in code with a generated id, sets its adapter and adds it to the parent when
 * one is given; CardGridView is another name for the same class.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListAdapter

/** A grid built in code showing [adapter]'s items, added to [parent]. */
class GridContainerView(context: Context, adapter: ListAdapter, parent: ViewGroup?) : GridView(context) {
    init {
        id = generateViewId()
        this.adapter = adapter
        parent?.addView(this)
    }
}

typealias CardGridView = GridContainerView
