package com.weldetec.kahvefali.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid layout manager whose canScrollVertically override always answers false, whatever the content size.
 */
class NotScrollableGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    // Scrolling is disabled
    override fun canScrollVertically(): Boolean {
        return false
    }
}
