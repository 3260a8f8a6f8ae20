/*
 * Lays out one row of tag labels and, when they don't all fit the view's width, ends the row with
 * a "+n" label counting the hidden tags. Assigning tags clears the row and posts the fitting work,
 * and createTagView measures each label at once so widths can be summed before anything is
 * attached.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.util.DimensUtil

class TagLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null clears the row and posts nothing; a task already posted for an earlier list then sees a
     * different reference and does nothing.
     */
    var tags: List<String>? = listOf()
        set(value) {
            field = value
            removeAllViews()
            if (value != null) {
                layoutTagsLater(value)
            }
        }

    /**
     * Read when the posted task builds labels, so changing it alone leaves shown labels as they
     * are until tags is reassigned.
     */
    var transparent: Boolean = false

    private fun layoutTagsLater(value: List<String>) {
        // Deferred so that width is read after the current message, when the view has normally
        // been laid out; at width 0 only the first tag and a count label would appear.
        post {
            // Only the latest assignment is laid out, in place of what an earlier task added.
            if (value === tags) {
                removeAllViews()
                layoutTags(value, this)
            }
        }
    }

    // Adds tags while they fit in the width, then a "+n" tag for the ones left over.
    private fun layoutTags(value: List<String>, layout: TagLayoutView) {
        var totalWidth = 0
        value.forEachIndexed { index, s ->
            val tagView = layout.createTagView(s, false)
            // The first tag is always added, even if it is wider than the view.
            if (totalWidth == 0) {
                layout.addView(tagView)
                totalWidth += tagView.measuredWidth
            } else {
                val remaining = value.size - index
                val sufficientSpace =
                    totalWidth + DimensUtil.dp(10) + tagView.measuredWidth <= layout.width
                if (sufficientSpace) {
                    //Check if remaining are okay
                    if (index != value.size - 1) {
                        // A tag that isn't last goes in only if a "+(remaining − 1)" label still
                        // fits after it, the text a later step shows if it stops there; 20 dp
                        // covers both 10 dp margins.
                        val nextCountView = createTagView("+${remaining - 1}", true)
                        val sufficientSpaceForNextTagCount =
                            totalWidth + DimensUtil.dp(20) + tagView.measuredWidth + nextCountView.measuredWidth <= layout.width
                        if (sufficientSpaceForNextTagCount) {
                            layout.addView(tagView)
                            tagView.layoutParams =
                                (tagView.layoutParams as MarginLayoutParams).apply {
                                    this.marginStart = DimensUtil.dp(10)
                                }
                            totalWidth += DimensUtil.dp(10) + tagView.measuredWidth
                        } else {
                            // This tag is counted too, since remaining includes it.
                            val countView = createTagView("+${remaining}", true)
                            layout.addView(countView)
                            countView.layoutParams =
                                (countView.layoutParams as MarginLayoutParams).apply {
                                    this.marginStart = DimensUtil.dp(10)
                                }
                            return
                        }
                    } else {
                        // The last tag needs room only for itself, as no count label can follow
                        // it.
                        layout.addView(tagView)
                        tagView.layoutParams =
                            (tagView.layoutParams as MarginLayoutParams).apply {
                                this.marginStart = DimensUtil.dp(10)
                            }
                        totalWidth += DimensUtil.dp(10) + tagView.measuredWidth
                    }
                } else {
                    val countView = createTagView("+${remaining}", true)
                    layout.addView(countView)
                    countView.layoutParams = (countView.layoutParams as MarginLayoutParams).apply {
                            this.marginStart = DimensUtil.dp(10)
                        }
                    return
                }
            }
        }
    }

    private fun createTagView(s: String, isCount: Boolean): TextView {
        val tagView = TextView(context)
        tagView.height = DimensUtil.dp(20)
        // In normal mode every label, count labels included, gets tag_background; in transparent
        // mode only tag labels get tag_2_background and count labels have none.
        if (!transparent)
            tagView.setBackgroundResource(R.drawable.tag_background)
        else if (!isCount)
            tagView.setBackgroundResource(R.drawable.tag_2_background)
        tagView.gravity = Gravity.CENTER
        val padding = DimensUtil.dp(if (transparent) 6 else 10)
        tagView.setPadding(padding, 0, padding, 0)
        if (transparent) {
            TextViewCompat.setTextAppearance(tagView, R.style.AppTheme_SmallRegular)
            tagView.setTextColor(
                ResourcesCompat.getColor(tagView.resources, R.color.dark_gray, tagView.context.theme)
            )
        } else
            TextViewCompat.setTextAppearance(tagView, R.style.AppTheme_SmallMediumSubTitle)
        tagView.text = s
        // UNSPECIFIED specs give the label's natural width, text plus padding, before it is
        // attached; layoutTags sums these widths.
        tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return tagView
    }
}
