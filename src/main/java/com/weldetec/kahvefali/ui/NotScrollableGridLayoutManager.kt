package com.weldetec.kahvefali.ui

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid layout manager whose canScrollVertically override always answers false, whatever the content size.
 */
class NotScrollableGridLayoutManager protected constructor() : GridLayoutManager(null, 0) {
    // Scrolling is disabled
    override fun canScrollVertically(): Boolean {
        return false
    }
}
