/*
 * Creates an AppCompatImageView in code from a drawable resource and a scale type. It keeps a
 * given id or generates one, and adds itself to the parent when one is given. IconView is another
 * name for it.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/** An image built in code from a drawable resource, added to [parent]. */
class ImageWidget(context: Context, imageRes: Int, scaleType: ImageView.ScaleType, parent: ViewGroup?, id: Int = View.NO_ID) :
    AppCompatImageView(context) {
    init {
        this.id = if (id == View.NO_ID) generateViewId() else id
        setImageResource(imageRes)
        this.scaleType = scaleType
        parent?.addView(this)
    }
}

typealias IconView = ImageWidget
