/*
 * Shared base for the contact form screen. It gives subclasses the injected analytics and
 * preferences, getters over the base layout's content area and title bar, and initViews to build
 * the layout.
 */
package com.weldetec.kahvefali.ui.settings.contact

import android.os.Bundle
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.widget.ActivityTracker
import javax.inject.Inject

/**
 * The base of the contact form screen, laid out in code with [initViews]. While it exists it is
 * registered with [ActivityTracker], where its message editor finds it.
 */
abstract class BaseContactActivity : BaseActivity() {
    @Inject
    lateinit var analyticsTracker: AnalyticsHelper

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes after super.onCreate and removal before super.onDestroy, so the
        // tracker holds the activity only between creation and destruction.
        ActivityTracker.getInstance().register(this)
    }

    override fun onDestroy() {
        ActivityTracker.getInstance().unregister(this)
        super.onDestroy()
    }

    open fun initViews() = setupLayout()

    fun contentLayout() = contentLayout

    fun headerView() = titleBar

    fun analytics() = analyticsTracker

    fun appPreferences() = preferenceStorage
}
