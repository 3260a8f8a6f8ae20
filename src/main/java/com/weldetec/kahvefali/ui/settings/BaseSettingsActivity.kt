/*
 * Shared base for settings screens. It exposes the injected analytics tracker, the base layout's
 * content area and its title bar through getters, and builds the base layout through setupViews,
 * which subclasses may override.
 */
package com.weldetec.kahvefali.ui.settings

import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

/** The base of the settings screens laid out in code with [setupViews]. */
abstract class BaseSettingsActivity : BaseActivity() {
    @Inject
    lateinit var analyticsTracker: AnalyticsHelper

    open fun setupViews() = setupLayout()

    fun getRootContent() = contentLayout

    fun getNavigationBar() = titleBar

    fun getAnalytics() = analyticsTracker
}
