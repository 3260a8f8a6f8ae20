/*
 * Checks WebActivity's WebView: the link it loads, and whether its client handles a link itself or
 * leaves it to the page.
 */
package com.weldetec.kahvefali.ui

import android.webkit.WebView
import com.weldetec.kahvefali.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WebActivityTest : AppTestBase() {
    /**
     * lazy, so each test builds the activity on first use and reuses it on every webView read.
     */
    private val activity by lazy {
        val intent = WebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://example.com/terms")
        Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
    }
    /**
     * The WebView is the first child of the activity's container view.
     */
    private val webView get() = activity.containerView().getChildAt(0) as WebView

    @Test
    fun loadsTheLinkItIsGiven() {
        assertEquals("https://example.com/terms", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun homepageLinkClosesThePage() {
        // true means the client handled the link itself, here by closing the page.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "fortuneapp://homepage"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun malformedIntentLinkIsLeftToThePage() {
        // false leaves this intent link to the WebView.
        assertFalse(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "intent://x#Intent;Q.a=1;end"))
    }
}
