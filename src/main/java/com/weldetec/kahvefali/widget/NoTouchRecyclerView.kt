/*
 * A RecyclerView that ignores all touch input. dispatchTouchEvent returns false without passing
 * the event on, so neither the list nor its items react to touches.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class NoTouchRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
