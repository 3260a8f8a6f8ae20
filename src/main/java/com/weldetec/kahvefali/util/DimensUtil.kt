package com.weldetec.kahvefali.util

import android.content.res.Resources

/** Sizes in pixels. */
object DimensUtil {
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
