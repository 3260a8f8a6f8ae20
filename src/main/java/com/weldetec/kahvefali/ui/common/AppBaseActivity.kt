/*
 * Extends BaseActivity with a header, a title label, analytics access and aliases for its layout
 * and toolbar setup. initViews builds the code layout through setupLayout, and setupActions shows
 * the toolbar with its back arrow.
 */
package com.weldetec.kahvefali.ui.common

import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.LabelView
import javax.inject.Inject

/** The base of the main screen and the web page screen; the latter is laid out with [setupWebView]. */
abstract class AppBaseActivity : BaseActivity() {
    /**
     * Injected by BaseActivity.onCreate before super runs, so it is set in every later lifecycle
     * method.
     */
    @Inject
    lateinit var screenAnalytics: AnalyticsHelper

    /** Lays out a web page screen; the screen adds its web view to [containerView] after this. */
    open fun setupWebView() {}

    /** Window settings of a web page screen; the default window serves. */
    fun initWindow() {}

    open fun initViews() = setupLayout()

    /** A screen's own header in [contentContainer], and its title. */
    lateinit var headerLayout: ContainerView
    /**
     * Both stay unset until setHeader and setTitleLabel are called; reading either one earlier
     * throws.
     */
    lateinit var titleLabel: LabelView

    val contentContainer get() = contentLayout

    open val analyticsTracker get() = screenAnalytics

    /** The space a screen keeps at its sides. */
    val startPadding get() = DimensUtil.dp(16)

    fun setHeader(header: ContainerView) {
        headerLayout = header
    }

    /**
     * JvmName keeps this setter apart from the property's own generated setter, which has the same
     * JVM signature.
     */
    @JvmName("assignTitleLabel")
    fun setTitleLabel(label: LabelView) {
        titleLabel = label
    }

    /** The header's action: the toolbar's back arrow. */
    fun setupActions() = setupHeader()

    /** Listeners of a web page screen; the web view's are set by the screen itself. */
    fun initListeners() {}

    fun containerView() = contentLayout

    fun analyticsHelper() = screenAnalytics

    /**
     * Subclasses may override it; otherwise the runtime class's simple name is used.
     */
    open fun screenName(): String = javaClass.simpleName
}
