/*
 * Holds a shared set of registered activities behind a private constructor, so every caller
 * reaches the same tracker through instance or getInstance. The order in which activities were
 * added decides current(). LoadingIndicatorHolder forwards to the shared LoadingIndicator.
 */
package com.weldetec.kahvefali.widget

import android.app.Activity

/** Keeps the activities that registered themselves, until they unregister. */
class ActivityTracker private constructor() {
    /**
     * mutableSetOf keeps insertion order, so current() gives the latest registration; registering
     * an activity a second time does not move it to the end.
     */
    val activities = mutableSetOf<Activity>()

    fun register(activity: Activity) = activities.add(activity)

    fun unregister(activity: Activity) = activities.remove(activity)

    fun untrack(activity: Activity) = unregister(activity)

    fun get() = this

    /** The activity registered last, of those still registered. */
    fun current(): Activity? = activities.lastOrNull()

    /** Shows and hides the app's [LoadingIndicator]. */
    object LoadingIndicatorHolder {
        fun getInstance() = this
        fun showLoading(activity: Activity) = LoadingIndicator.instance.show(activity)
        fun hideLoading(activity: Activity) = LoadingIndicator.instance.hide(activity)
    }

    companion object {
        @get:JvmName("tracker") val instance = ActivityTracker()
        fun getInstance() = instance
    }
}
