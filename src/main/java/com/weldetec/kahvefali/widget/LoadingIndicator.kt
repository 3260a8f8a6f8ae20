package com.weldetec.kahvefali.widget

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A progress spinner over an activity's content, which takes no touches while it shows. */
class LoadingIndicator {
    private fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)

    /** The activity it was last shown over, which [hide] without one uses. */
    private var shownIn: Activity? = null

    fun show(activity: Activity) {
        shownIn = activity
        if (content(activity).findViewWithTag<FrameLayout>(TAG) != null) return
        val overlay = FrameLayout(activity).apply {
            tag = TAG
            isClickable = true
            addView(ProgressBar(activity), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        content(activity).addView(overlay, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun hide(activity: Activity) {
        content(activity).run { findViewWithTag<FrameLayout>(TAG)?.let(::removeView) }
    }

    fun hide() {
        shownIn?.let(::hide)
        shownIn = null
    }

    fun start(context: Activity) = show(context)

    fun stop() = hide()

    companion object {
        private const val TAG = "loading_indicator"
        val instance = LoadingIndicator()
        @JvmName("shared") fun getInstance() = instance
    }
}

/** The app's one [LoadingIndicator], under each name the screens ask for it by. */
object LoadingIndicatorHolder {
    fun getInstance() = LoadingIndicator.instance
    fun instance() = LoadingIndicator.instance
    fun get() = LoadingIndicator.instance
}
