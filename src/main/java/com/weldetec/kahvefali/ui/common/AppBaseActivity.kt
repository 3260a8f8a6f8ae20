package com.weldetec.kahvefali.ui.common

import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

/** The base of the main screen and the web page screen; the latter is laid out with [setupWebView]. */
abstract class AppBaseActivity : BaseActivity() {
    @Inject
    lateinit var screenAnalytics: AnalyticsHelper

    /** Lays out a web page screen; the screen adds its web view to [containerView] after this. */
    open fun setupWebView() {}

    /** Window settings of a web page screen; the default window serves. */
    fun initWindow() {}

    fun initViews() = setupLayout()

    /** Listeners of a web page screen; the web view's are set by the screen itself. */
    fun initListeners() {}

    fun containerView() = contentLayout

    fun analyticsHelper() = screenAnalytics

    open fun screenName(): String = javaClass.simpleName
}
