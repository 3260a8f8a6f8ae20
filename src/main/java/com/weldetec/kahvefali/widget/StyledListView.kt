/*
 * Creates a ListView in code with a generated id and an adapter and adds it to the parent, which
 * here cannot be null.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.ListView

/** A list view built in code, showing [adapter]'s rows, added to [parent]. */
class StyledListView(context: Context, adapter: ListAdapter, parent: ViewGroup) : ListView(context) {
    init {
        id = generateViewId()
        this.adapter = adapter
        parent.addView(this)
    }
}
