/*
 * Gives the reading screens that are built in code short accessors over BaseActivity's layout and
 * the injected helpers. The top, bottom and content containers all return the same contentLayout.
 * setupViews runs setupLayout, so an override such as SendReadingActivity's calls super first.
 */
package com.weldetec.kahvefali.ui.reading.send

import android.graphics.Color
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

/** The base of the question and terms screens of a reading session, laid out in code. */
abstract class BaseReadingActivity : BaseActivity() {
    @Inject
    lateinit var firebaseTracker: AnalyticsHelper

    /** The stored settings, which hold the language messages are shown in. */
    @Inject
    lateinit var language: PreferenceStorage

    val contentContainer get() = contentLayout

    open fun setupViews() = setupLayout()

    fun setupBackButton() = setupBackNavigation()

    fun setupBackground() = rootLayout.setBackgroundColor(Color.WHITE)

    fun topContainer() = contentLayout

    fun bottomContainer() = contentLayout

    fun tracker() = firebaseTracker

    fun getLocale() = language
}
