/*
 * Holds the analytics helper and preference storage that settings screens get by injection. Both
 * are lateinit and throw if read before injection runs.
 */
package com.weldetec.kahvefali.ui.settings

import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

/** The base of the settings screens laid out in code with [setupLayout]. */
abstract class SettingsBaseActivity : BaseActivity() {
    @Inject
    lateinit var analytics: AnalyticsHelper

    /** The stored settings, which hold the signed-in user. */
    @Inject
    lateinit var preferenceStorage: PreferenceStorage
}
