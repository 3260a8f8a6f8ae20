package com.weldetec.kahvefali.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.weldetec.kahvefali.ui.common.AppBaseActivity
import com.weldetec.kahvefali.util.AnalyticsTracker
import com.weldetec.kahvefali.widget.ActivityTracker
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.AppWebView
import timber.log.Timber
import java.net.URISyntaxException

class WebActivity : AppBaseActivity() {

    /**
     * Assigned in setupWebView; loadLinkFromIntent and onDestroy read it, so calling either before
     * setupWebView throws UninitializedPropertyAccessException.
     */
    private lateinit var viewWeb : WebView

    companion object Launcher {

        /**
         * The link goes under the "LINK" extra, which loadLinkFromIntent reads back.
         */
        fun createIntent(context: Context, link: String): Intent {
            return Intent(context, WebActivity::class.java).apply {
                putExtra("LINK", link)
            }
        }
    }

    override fun setupWebView() {
        super.setupWebView()

        initWindow()
        initViews()
        initListeners()

        viewWeb = AppWebView(this, containerView())
        // Lays the web view out inside the container
        ViewConstraints(viewWeb).run {
            attachTo(containerView())
            setWidth(matchConstraint())
            // The top edge is offset by ContainerView.topOffset() while the other three edges sit
            // flush, so with match-constraint width and height the view stretches between these
            // anchors.
            connectTop(containerView(), topSide(), ContainerView.topOffset())
            connectBottom(containerView(), bottomSide())
            connectStart(containerView(), startSide())
            connectEnd(containerView(), endSide())
            setWidth(matchConstraint())
            setHeight(matchConstraint())
            applyTo(containerView())
        }

        viewWeb.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Paired with showLoading in onPageStarted, so the indicator stays up for the
                // whole time a page is loading.
                ActivityTracker.LoadingIndicatorHolder.getInstance().hideLoading(this@WebActivity)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                ActivityTracker.LoadingIndicatorHolder.getInstance().showLoading(this@WebActivity)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning true means the URL is handled here; any URL containing the homepage
                // scheme closes the activity and is never loaded.
                return if(url?.contains("fortuneapp://homepage") == true) {
                    finish()
                    true
                } else if(url?.contains("intent://") == true) {
                    // A malformed intent URI gives null, so fallbackUrl is null and the code falls
                    // through to the default handling.
                    val intent = try { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) } catch (e: URISyntaxException) { null }
                    // For example, an intent URI whose browser_fallback_url has the https scheme
                    // loads that page in this web view, while a fallback with any other scheme is
                    // not loaded here.
                    val fallbackUrl = intent?.getStringExtra("browser_fallback_url")
						
                    //this is the handled scheme just load a different url supported by your webview
                    if (fallbackUrl != null && isWebUrl(fallbackUrl)) {
                        viewWeb.loadUrl(fallbackUrl)
                        true
                    } else {
                        // The default WebViewClient answer is false, so the WebView tries to load
                        // the URL itself.
                        super.shouldOverrideUrlLoading(view, url)
                    }
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
        }

        // Only the url reaches the ACTION_VIEW intent; the other download details are passed along
        // but not read.
        viewWeb.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            openUrlInBrowser(url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    private fun isWebUrl(url: String): Boolean {
        // The scheme is lowercased so "HTTPS" also matches; a URL with no scheme gives null and
        // the check returns false.
        val scheme = Uri.parse(url).scheme?.lowercase()
        return scheme == "http" || scheme == "https"
    }

    private fun openUrlInBrowser(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        startActivity(intent)
    }

    fun loadLinkFromIntent() {
        // Without a LINK extra the method returns early and nothing is loaded.
        val link = intent.getStringExtra("LINK") ?: return

        Timber.tag("WebActivity").i("openWebsite: $link")

        viewWeb.loadUrl(link)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)

       setupWebView()
       loadLinkFromIntent()
   }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the web view, then stops analytics tracking for this screen.
        viewWeb.destroy()
        AnalyticsTracker.stopTracking(this, screenName())
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the screen is tracked again each time the user comes back to
        // it.
        analyticsHelper().trackScreen("Web")
    }

}
