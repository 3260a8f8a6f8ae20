/*
 * Shared base for card choosing screens. It carries the injected analytics and preference
 * services, builds the base layout through buildLayout, and keeps the content view that a subclass
 * hands to setRootView.
 */
package com.weldetec.kahvefali.ui.reading.send.card

import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.widget.ContainerView
import javax.inject.Inject

/** The base of the card choosing screen: [rootView] holds the content view it is given. */
abstract class BaseReadingCardActivity : BaseActivity() {
    @Inject
    lateinit var analytics: AnalyticsHelper

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    private lateinit var content: ContainerView

    open fun buildLayout() = setupLayout()

    fun rootView() = contentLayout

    /** Sets the view that holds the screen's content, inside [rootView]. */
    fun setRootView(view: ContainerView) {
        content = view
    }

    /**
     * Throws UninitializedPropertyAccessException if read before setRootView has run.
     */
    fun contentView() = content

    fun currentLocale() = preferenceStorage

    /**
     * Back goes through onBackButtonPressed. Its default calls the base handler directly, not this
     * override, so there is no loop.
     */
    override fun onNavigateBack() = onBackButtonPressed()

    open fun onBackButtonPressed() = super.onNavigateBack()
}
