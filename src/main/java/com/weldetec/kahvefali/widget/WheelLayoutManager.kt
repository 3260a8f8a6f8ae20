package com.weldetec.kahvefali.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WheelLayoutManager protected constructor() : LinearLayoutManager(null) {

    // Shrinks and fades children by their distance from the horizontal center.
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Scrolls only when orientation equals HORIZONTAL; otherwise 0 is returned and nothing moves.
        if (orientation == HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            val mid = (width / 2).toFloat()
            // Distance is capped at maxDistance. At the cap a child has scale 0.84 and alpha 0.6. Example:
            // mid 500 gives maxDistance 720, and a child 360px off centre gets scale 0.92 and alpha 0.8.
            val maxDistance = 1.44f * mid
            for (i in 0.. childCount) {
                val child = getChildAt(i) ?: continue
                val childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                val distance = Math.min(maxDistance, Math.abs(mid - childMid))
                val scale = 1 - 0.16f * distance / maxDistance
                child.scaleX = scale
                child.scaleY = scale
                child.alpha = (1 - 0.4f * distance / maxDistance)
            }
            return scrolled
        }
        return 0
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // A zero scroll applies the scale and alpha right after layout, before any user scroll.
        scrollHorizontallyBy(0, recycler, state)
    }

    companion object {
    }
}
