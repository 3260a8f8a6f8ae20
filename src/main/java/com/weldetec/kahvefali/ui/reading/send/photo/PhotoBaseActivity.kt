/*
 * Shared base for photo choosing screens. It supplies injected analytics and preference storage,
 * exposes the base layout's root as rootContainer, and holds a contentContainer that a subclass
 * must assign before reading it. Back navigation passes through onBackButtonClicked, which
 * subclasses may override.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.widget.ContainerView
import javax.inject.Inject

/** The base of the photo choosing screen, laid out in code in [rootContainer]. */
abstract class PhotoBaseActivity : BaseActivity() {
    @Inject
    lateinit var analytics: AnalyticsHelper

    /** The stored settings (language, permissions asked for). */
    @Inject
    lateinit var config: PreferenceStorage

    val rootContainer get() = contentLayout

    lateinit var contentContainer: ContainerView

    open fun buildLayout() = setupLayout()

    override fun onNavigateBack() = onBackButtonClicked()

    open fun onBackButtonClicked() = super.onNavigateBack()
}
