/*
 * Small View helpers shared by the screens: inflating into a parent, click listeners throttled by
 * elapsed time, rounded corner shapes for Material views, and a Boolean-to-int setting value.
 * Several functions are second names that forward to another.
 */
package com.weldetec.kahvefali.util

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.Shapeable

/**
 * With attachToRoot false the view comes back unattached, but it still gets layout params from
 * this parent.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/** Runs [onClick] on a tap, but not again until [interval] ms have passed since the last one it ran. */
fun View.setSafeClickListener(interval: Long = 1000L, onClick: (View) -> Unit) {
    // Each call keeps its own lastRun, so the throttle applies per listener; elapsedRealtime keeps
    // counting through sleep and ignores changes to the wall clock.
    var lastRun: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // With the default 1000 ms, taps at 0, 400 and 1000 ms run onClick at 0 and at 1000 only.
        if (lastRun.let { last -> last == null || now - last >= interval }) {
            lastRun = now
            onClick(it)
        }
    }
}

fun View.setOnDebouncedClickListener(onClick: (View) -> Unit) = setSafeClickListener(onClick = onClick)

/** This view's shape with its corners rounded by the given radii (px), clockwise from top left. */
fun View.createCornerShape(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): ShapeAppearanceModel =
    ((this as? Shapeable)?.shapeAppearanceModel?.toBuilder() ?: ShapeAppearanceModel.builder())
        .setTopLeftCorner(CornerFamily.ROUNDED, topLeft)
        .setTopRightCorner(CornerFamily.ROUNDED, topRight)
        .setBottomRightCorner(CornerFamily.ROUNDED, bottomRight)
        .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeft)
        .build()

/**
 * Forwards to createCornerShape. For a Shapeable view the result keeps the rest of its current
 * shape and replaces only the four corners.
 */
fun buildShapeAppearanceModel(view: View, topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) =
    view.createCornerShape(topLeft, topRight, bottomRight, bottomLeft)

/** The value a setting switch sends to the server: 1 on, 0 off. */
fun Boolean.toSettingValue(): Int = if (this) 1 else 0

/** Runs [action] on each tap. */
fun View.onClick(action: (View) -> Unit) = setOnClickListener(action)
