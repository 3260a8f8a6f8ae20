/*
 * A TextureView that makes its height follow its width once an aspect ratio is known. While
 * aspectRatio is 0 it takes the sizes from the measure specs.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

import kotlin.math.roundToInt

class AutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {

    private var aspectRatio = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (aspectRatio == 0f) {
            setMeasuredDimension(width, height)
        } else {
            // For example, a width of 1080 with a ratio of 0.75 gives a height of 1440.
            setMeasuredDimension(width, (width / aspectRatio).roundToInt())
        }
    }
}
