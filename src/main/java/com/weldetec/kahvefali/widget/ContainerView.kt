/*
 * Builds ConstraintLayouts in code for screens laid out without XML. Its companion gives them
 * shared measures: the screen width in pixels, the bar height, and padding and spacing in dp.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.weldetec.kahvefali.util.DimensUtil

/** A ConstraintLayout built in code, filled with [color] and added to [parent] when one is given. */
class ContainerView(context: Context, color: Int = Color.TRANSPARENT, parent: ViewGroup? = null, id: Int = View.NO_ID) :
    ConstraintLayout(context) {
    init {
        setBackgroundColor(color)
        // An id from the caller is kept so the container can be found or constrained by it;
        // otherwise a unique id is generated, because ConstraintSet connections refer to views by
        // id.
        this.id = if (id == View.NO_ID) generateViewId() else id
        parent?.addView(this)
    }

    constructor(context: Context, parentView: ViewGroup?, viewID: Int) : this(context, parent = parentView, id = viewID)

    companion object {
        // Resources.getSystem() gives the whole display's width in pixels, not the width of this
        // view or its window.
        fun screenWidth() = Resources.getSystem().displayMetrics.widthPixels
        fun getScreenWidth() = screenWidth()
        fun width() = screenWidth()

        /** The height of a title or navigation bar. */
        fun barHeight() = DimensUtil.dp(56)

        /** Where content starts in a container: at its top, as windows are not drawn behind the system bars. */
        fun topOffset() = 0

        /** The space kept inside a container, and between the views in it. */
        val defaultPadding get() = DimensUtil.dp(16)
        val defaultSpacing get() = DimensUtil.dp(8)
    }
}
