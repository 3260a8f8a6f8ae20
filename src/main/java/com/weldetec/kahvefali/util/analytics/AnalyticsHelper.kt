/*
 * Routes the app's screen and event tracking calls into one private send, which writes a debug
 * line under the tag "Analytics". Most public names forward either to trackScreen, for screens, or
 * to logEvent, for events. A few calls send with their own kind label.
 */
package com.weldetec.kahvefali.util.analytics

import com.weldetec.kahvefali.model.reader.Filter
import com.weldetec.kahvefali.model.reading.ReadingType
import javax.inject.Singleton
import timber.log.Timber

/**
 * The app's screen views and events. The analytics services themselves are not part of this build:
 * what would be sent is logged. The screens use several names for the same kind of call.
 */
@Singleton
class AnalyticsHelper {
    /**
     * The values are joined with " / ", so logEvent("share", "coffee", "tr") logs "event share /
     * coffee / tr"; a null value appears as "null".
     */
    private fun send(kind: String, vararg values: Any?) = Timber.tag("Analytics").d("%s %s", kind, values.joinToString(" / "))

    fun trackScreen(screen: String) = send("screen", screen)
    fun logScreenView(screen: String) = trackScreen(screen)
    fun logScreen(screen: String) = trackScreen(screen)
    fun screen(screen: String) = trackScreen(screen)
    fun log(screen: String) = trackScreen(screen)

    fun logEvent(name: String, vararg values: String) = send("event", name, *values)
    fun trackEvent(name: String, vararg values: String) = logEvent(name, *values)
    fun sendEvent(name: String, vararg values: String) = logEvent(name, *values)
    fun logUserAction(name: String, vararg values: String) = logEvent(name, *values)
    fun logEventWithValue(name: String, value: String) = logEvent(name, value)
    fun logKeyValue(name: String, value: String) = logEvent(name, value)
    fun trackHiddenEvent(name: String) = logEvent(name)
    fun trackClick(name: String) = logEvent(name)
    fun trackConversion(name: String) = logEvent(name)
    fun trackCustomEvent(name: String) = logEvent(name)
    fun track(vararg values: Any?) = send("event", *values)

    /**
     * A null reading type is logged as the text "null", because toString is called on the nullable
     * value.
     */
    fun logReadingTypeEvent(name: String, readingType: ReadingType.ReadingTypeKey?) = logEvent(name, readingType.toString())
    fun logFilter(filter: Filter) = send("filter", filter)
    fun trackFilter(filter: Filter) = logFilter(filter)
    /**
     * The Boolean is logged as "true" or "false" after its label.
     */
    fun trackCampaignSelection(on: Boolean) = send("campaign notifications", on)
    fun trackNewUserSelection(on: Boolean) = send("new reader notifications", on)
    fun setLanguage(language: String) = send("language", language)
}
