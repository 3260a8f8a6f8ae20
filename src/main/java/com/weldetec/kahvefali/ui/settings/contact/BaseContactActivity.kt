package com.weldetec.kahvefali.ui.settings.contact

import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

/** The base of the contact form screen, laid out in code with [initViews]. */
abstract class BaseContactActivity : BaseActivity() {
    @Inject
    lateinit var analyticsTracker: AnalyticsHelper

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    open fun initViews() = setupLayout()

    fun contentLayout() = contentLayout

    fun headerView() = titleBar

    fun analytics() = analyticsTracker

    fun appPreferences() = preferenceStorage
}
