package com.weldetec.kahvefali.ui

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Single-argument base constructor gives vertical orientation; H always answers false.
 */
class NotScrollableLinearLayoutManager protected constructor() : LinearLayoutManager(null) {
    // Scrolling is disabled
    override fun H(): Boolean {
        return false
    }
}
