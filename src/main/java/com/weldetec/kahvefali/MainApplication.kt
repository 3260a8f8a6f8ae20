/*
 * Sets up the app process: on create it starts the Insider SDK, analytics, theme and Timber
 * logging, and starts Adjust with the stored token if there is one. It then observes the app
 * config forever, restarting Adjust whenever a different token arrives and scheduling local
 * notifications on every emission, and finally records the launch. The three lateinit fields must
 * be set before onCreate reads them, or Kotlin throws UninitializedPropertyAccessException. The
 * lazy lifecycleCallbacks is first built inside initAdjust's posted block and captures
 * preferenceStorage.
 */
package com.weldetec.kahvefali

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.multidex.MultiDex
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.ui.LauncherActivity
import com.weldetec.kahvefali.util.AnalyticsTracker
import com.weldetec.kahvefali.util.ThemeApplier
import com.weldetec.kahvefali.util.log.LoggingTree
import com.weldetec.kahvefali.util.notifications.LocalNotificationScheduler
import com.useinsider.insider.Insider
import timber.log.Timber

class MainApplication : BaseApplication() {
    lateinit var binnazService: BinnazService
    lateinit var preferenceStorage: PreferenceStorage
    lateinit var appConfigRepository: AppConfigRepository
    private val lifecycleCallbacks by lazy { AdjustLifecycleCallbacks(preferenceStorage) }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install runs in attachBaseContext so the extra dex files load before onCreate
        // touches classes in them.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        Insider.Instance.init(this, "INSIDER_PARTNER_NAME")
        Insider.Instance.setSplashActivity(LauncherActivity::class.java)

        AnalyticsTracker.setup(this, preferenceStorage)
        ThemeApplier.apply(this, preferenceStorage)
        Timber.plant(LoggingTree())

        // The observer closure captures and updates this same var. For example, with a stored
        // token "A", an emission of "A" does nothing, while "B" sets it and calls initAdjust("B").
        var currentToken: String? = appConfigRepository.adjustToken
        currentToken?.let { token ->
            initAdjust(token)
        }

        // Starts Adjust again when the config brings a new token, then schedules the local notifications.
        appConfigRepository.observableAppConfig.observeForever { response ->
            response?.adjustToken?.let { token ->
                if (currentToken != token) {
                    currentToken = token
                    initAdjust(token)
                }
            }

            // This runs on every emission, even when response is null, and then passes a null
            // notification list.
            LocalNotificationScheduler(applicationContext, response?.localNotifications, preferenceStorage).schedule()
        }

        preferenceStorage.onAppLaunch()
    }

    private fun initAdjust(token: String) {
        // The environment is fixed to "production" for every token.
        val config = AdjustConfig(this, token, "production")
        Adjust.onCreate(config)
        // Posted, so registration happens after the current main-thread work. A later token
        // replaces the listener rather than adding a second one.
        Handler(Looper.getMainLooper()).post {
            unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    /**
     * Pause and resume events are forwarded to Adjust, and each created activity repeats
     * AnalyticsTracker.setup with that activity.
     */
    private class AdjustLifecycleCallbacks(
        private val preferenceStorage: PreferenceStorage,
    ) : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?,
        ) {
            AnalyticsTracker.setup(activity, preferenceStorage)
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle,
        ) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}
