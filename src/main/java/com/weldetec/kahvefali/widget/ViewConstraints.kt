/*
 * Builds ConstraintLayout.LayoutParams for one view, step by step. Connect calls set edge
 * constraints and margins, width and height set the size, and applyTo or attach adds the view to
 * the layout or replaces its params. All changes go into one params object, so calls add up until
 * applyTo. A target equal to parent is connected as PARENT_ID, so parent must be set before
 * connecting to it.
 */
package com.weldetec.kahvefali.widget

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Lays out one view of a ConstraintLayout built in code: its edges are connected to the parent or to
 * sibling views, its size is set, and [applyTo] puts it (with these constraints) into the parent.
 * The screens use several names for the same step; each name below is one of them.
 */
class ViewConstraints(private val view: View) {
    /**
     * When the view already has ConstraintLayout params they are edited in place; otherwise a new
     * wrap-content params object collects the changes.
     */
    private val params = view.layoutParams as? LayoutParams ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    @set:JvmName("assignParent")
    var parent: ViewGroup? = view.parent as? ViewGroup

    /** The gap kept at the view's sides, and below it, once [attach] puts it in place. */
    var padding = 0
    var spacing = 0

    // Edge ids (ConstraintSet's), under each name the screens use.
    val top = ConstraintSet.TOP
    val bottom = ConstraintSet.BOTTOM
    val start = ConstraintSet.START
    val end = ConstraintSet.END
    val topId = top
    val bottomId = bottom
    val startId = start
    val endId = end
    fun topSide() = top
    fun bottomSide() = bottom
    fun startSide() = start
    fun endSide() = end
    fun measureTop() = top
    fun topEdge() = top
    fun measureBottom() = bottom
    fun measureStart() = start
    fun measureEnd() = end

    // Sizes.
    val wrapSize = LayoutParams.WRAP_CONTENT
    val matchConstraintSize = LayoutParams.MATCH_CONSTRAINT
    fun wrapContent() = wrapSize
    fun matchConstraint() = matchConstraintSize
    fun measureHeight() = wrapSize

    /**
     * A MATCH_CONSTRAINT (0) size takes effect only when both edges on that axis are connected.
     */
    var width: Int
        get() = params.width
        set(value) { params.width = value }
    var height: Int
        get() = params.height
        set(value) { params.height = value }

    @JvmName("width") fun setWidth(size: Int) { width = size }
    @JvmName("height") fun setHeight(size: Int) { height = size }
    fun constrainWidth(size: Int) = setWidth(size)
    fun constrainHeight(size: Int) = setHeight(size)
    fun setTopMargin(margin: Int) { params.topMargin = margin }

    /** Names the layout the view goes into; its edges are then connected to the parent's as PARENT_ID. */
    fun attachTo(layout: ViewGroup) { parent = layout }
    fun setParent(layout: ViewGroup) = attachTo(layout)
    fun cloneFrom(layout: ViewGroup) = attachTo(layout)

    /** Connects the view's [side] to [targetSide] of [target] (the parent or a sibling), [margin] away. */
    private fun connect(side: Int, target: View, targetSide: Int, margin: Int) {
        // The parent is named as PARENT_ID; a sibling without an id gets a generated one, because
        // a constraint refers to a view by id.
        val id = if (target === parent) LayoutParams.PARENT_ID else target.id.takeIf { it != View.NO_ID } ?: View.generateViewId().also { target.id = it }
        // Each edge has a same-side field and an opposite-side field, and only one is set. Top to
        // the target's top fills topToTop and clears topToBottom; top to the target's bottom fills
        // topToBottom, placing the view below a sibling.
        val same = if (side == targetSide) id else LayoutParams.UNSET
        val opposite = if (side == targetSide) LayoutParams.UNSET else id
        // Any side other than top, bottom or start is treated as end.
        when (side) {
            top -> params.apply { topToTop = same; topToBottom = opposite; topMargin = margin }
            bottom -> params.apply { bottomToBottom = same; bottomToTop = opposite; bottomMargin = margin }
            start -> params.apply { startToStart = same; startToEnd = opposite; marginStart = margin }
            else -> params.apply { endToEnd = same; endToStart = opposite; marginEnd = margin }
        }
    }

    fun topTo(target: View, side: Int, margin: Int = 0) = connect(top, target, side, margin)
    fun bottomTo(target: View, side: Int, margin: Int = 0) = connect(bottom, target, side, margin)
    fun startTo(target: View, side: Int, margin: Int = 0) = connect(start, target, side, margin)
    fun endTo(target: View, side: Int, margin: Int = 0) = connect(end, target, side, margin)
    fun connectTop(target: View, side: Int = top, margin: Int = 0) = topTo(target, side, margin)
    fun connectBottom(target: View, side: Int = bottom, margin: Int = 0) = bottomTo(target, side, margin)
    fun connectStart(target: View, side: Int = start, margin: Int = 0) = startTo(target, side, margin)
    fun connectEnd(target: View, side: Int = end, margin: Int = 0) = endTo(target, side, margin)
    fun alignTop(target: View, side: Int, margin: Int = 0) = topTo(target, side, margin)
    fun alignBottom(target: View, side: Int, margin: Int = 0) = bottomTo(target, side, margin)
    fun alignEnd(target: View, side: Int, margin: Int) = endTo(target, side, margin)
    fun alignStartTo(target: View, side: Int, margin: Int) = startTo(target, side, margin)
    fun alignStart(target: View, side: Int = start) = startTo(target, side)

    /** Puts the view's top [padding] below [side] of [target], centred across it. */
    fun alignCenter(target: View, side: Int, padding: Int = 0) {
        topTo(target, side, padding)
        centerHorizontally(target)
    }

    /** Stretches the view from [target]'s start to its [side]. */
    fun fillHorizontal(target: View, side: Int) {
        width = matchConstraintSize
        startTo(target, start)
        endTo(target, side)
    }

    fun centerInParent(target: View) {
        centerHorizontally(target)
        // Connects start, end and bottom to the target but not the top, so the view rests on the
        // target's bottom, centred across it.
        bottomTo(target, bottom)
    }

    fun centerHorizontally(target: View) {
        startTo(target, start)
        endTo(target, end)
    }

    fun centerVertically(target: View) {
        topTo(target, top)
        bottomTo(target, bottom)
    }

    /** Puts the view into [layout] with these constraints, or updates them if it is there already. */
    fun applyTo(layout: ConstraintLayout) {
        // validate() lets ConstraintLayout.LayoutParams resolve the fields set here before they
        // reach the layout.
        params.validate()
        // A view that already has a parent keeps it and only gets the new params, which requests a
        // layout; otherwise it is added to layout.
        if (view.parent == null) layout.addView(view, params) else view.layoutParams = params
    }

    fun apply(layout: ConstraintLayout) = applyTo(layout)

    // The same steps under the names of the settings and contact screens.
    val matchConstraint = matchConstraintSize
    val wrapContent = wrapSize
    val topSide = top
    val bottomSide = bottom
    val startSide = start
    val endSide = end
    fun top() = top
    fun bottom() = bottom
    fun start() = start
    fun end() = end
    fun addConstraints(layout: ViewGroup) = attachTo(layout)
    fun addTo(layout: ViewGroup) = attachTo(layout)
    fun constrainTopTo(target: View, side: Int, margin: Int = 0) = topTo(target, side, margin)
    fun constrainBottomTo(target: View, side: Int, margin: Int = 0) = bottomTo(target, side, margin)
    fun constrainStartTo(target: View, side: Int, margin: Int = 0) = startTo(target, side, margin)
    fun constrainEndTo(target: View, side: Int, margin: Int = 0) = endTo(target, side, margin)
    fun constrainEndToEndOf(target: View) = endTo(target, end)
    fun save(layout: ConstraintLayout) = applyTo(layout)

    /** [applyTo] with [padding] and [spacing] added to the margins. */
    fun attach(layout: ConstraintLayout) {
        // Each call adds padding and spacing again, so with padding 16 and marginStart 8 the start
        // margin becomes 24, and a second attach makes it 40.
        params.marginStart += padding
        params.marginEnd += padding
        params.bottomMargin += spacing
        applyTo(layout)
    }
}
