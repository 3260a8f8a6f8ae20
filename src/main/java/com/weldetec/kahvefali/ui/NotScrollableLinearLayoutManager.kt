package com.weldetec.kahvefali.ui

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Single-argument base constructor gives vertical orientation; canScrollVertically always answers false.
 */
class NotScrollableLinearLayoutManager protected constructor() : LinearLayoutManager(null) {
    // Scrolling is disabled
    override fun canScrollVertically(): Boolean {
        return false
    }
}
