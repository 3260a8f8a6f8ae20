/*
 * Draws page dots itself. count and selection are set from outside, and their setters ask for a
 * new layout or a redraw.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.weldetec.kahvefali.R

/** A row of [count] dots, one for each page of a pager; the dot at [selection] is filled. */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var count = 0
        set(value) {
            field = value
            // A new count changes the width, so it needs a relayout as well as a redraw; selection
            // only redraws.
            requestLayout()
            invalidate()
        }

    var selection = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The radius is 4 dp in pixels. Each dot takes a cell 4 radii wide, so the width is count × 4
     * × radius and the height is one diameter.
     */
    private val radius = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectedColor = ContextCompat.getColor(context, R.color.purple)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((count * 4 * radius).toInt(), widthMeasureSpec),
            resolveSize((2 * radius).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == selection) selectedColor else Color.LTGRAY
            // Dot i is centred at (4i + 2) × radius, so with a radius of 8 px dot 0 sits at 16 px
            // and dot 1 at 48 px, with 16 px between their edges.
            canvas.drawCircle(radius * (4 * i + 2), height / 2f, radius, paint)
        }
    }
}
