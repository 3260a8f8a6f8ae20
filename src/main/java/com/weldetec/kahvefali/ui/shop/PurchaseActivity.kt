/*
 * Shows a purchase screen for a session id, a SKU, or both, driven by PurchaseViewModel: a WebView
 * shows the URL the view model publishes, and a native button starts an in-app purchase flow for
 * the SKU. onCreate sets up the WebView client and the view-model observers before it reads the
 * intent extras, so they are in place when setPackageId or loadStoreProductUrl produce data.
 * Results arrive as one-shot events: a status dialog that finishes the activity when closed, or a
 * hand-off to MembershipMessageActivity when verification returns purchase screens. onDestroy
 * tells the view model it is navigating back and then destroys the WebView.
 */
package com.weldetec.kahvefali.ui.shop

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.profile.membership.MembershipMessageActivity
import com.weldetec.kahvefali.util.AnalyticsTracker
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.util.setSafeClickListener
import com.weldetec.kahvefali.widget.ActivityTracker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class PurchaseActivity : BaseActivity() {
    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var appConfigRepository: AppConfigRepository

    private lateinit var webView: WebView

    private val viewModel: PurchaseViewModel by viewModels()

    companion object {
        // CODE is put only when non-null, so onCreate can use hasExtra to tell a missing code
        // apart from any real value, including -1.
        fun createIntent(
            context: Context,
            sessionId: Int,
            code: Int?,
            sku: String,
        ): Intent {
            return Intent(context, PurchaseActivity::class.java).apply {
                putExtra("SESSION_ID", sessionId)
                if (code != null) {
                    putExtra("CODE", code)
                }
                putExtra("SKU", sku)
            }
        }
    }

    @Suppress("CyclomaticComplexMethod")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        findViewById<ImageButton>(R.id.up).setOnClickListener { onUpClick(it) }

        val loading: ProgressBar? = findViewById(R.id.loading)
        val linearLayoutLoading: LinearLayout? = findViewById(R.id.linear_layout_loading)
        webView = findViewById(R.id.web_view)
        webView.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(
                    view: WebView?,
                    url: String?,
                ) {
                    super.onPageFinished(view, url)
                    // Plain substring checks on the page URL pick out the payment result pages,
                    // where the title and purchase button are hidden; the ?. calls make a missing
                    // view a no-op.
                    if (url?.contains("odeme-basarili") == true ||
                        url?.contains("odeme-basarisiz") == true
                    ) {
                        webView.findViewById<TextView?>(R.id.title)?.visibility = View.INVISIBLE
                        webView.findViewById<ViewGroup?>(R.id.button_inapp)?.visibility = View.INVISIBLE
                    }
                    loading?.visibility = View.GONE
                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?,
                ) {
                    Timber.tag("PurchaseActivity").d("onPageStarted: $url")
                    super.onPageStarted(view, url, favicon)
                    loading?.visibility = View.VISIBLE
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?,
                ): Boolean {
                    Timber.tag("PurchaseActivity").d("Loading: $url")
                    // The custom close-web scheme is not loaded; returning true tells the WebView
                    // the URL was handled, and the activity closes.
                    if (url?.startsWith("binnaz://close-web") == true) {
                        finish()
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        // JavaScript and DOM storage are switched on here, before the observer below can call
        // loadUrl.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        viewModel.storeProductUrlData.observe(this) { url ->
            webView.loadUrl(url)
        }
        // Besides showing the spinner, making the overlay clickable while loading lets it take the
        // taps so they do not reach the views beneath.
        viewModel.loadingData.observe(this) { loadingData ->
            loading?.visibility = if (loadingData) View.VISIBLE else View.GONE
            linearLayoutLoading?.isClickable = loadingData
        }

        val sku: String? = intent.getStringExtra("SKU")
        // With neither extra there is nothing to buy. finish() does not return early, but both
        // blocks below then skip, since SESSION_ID is absent and sku is null.
        if (!intent.hasExtra("SESSION_ID") && sku == null) {
            Timber.e("packageId and sku not specified")
            finish()
        }
        if (intent.hasExtra("SESSION_ID")) {
            // The defaults 0 and -1 are never used, because each read is guarded by hasExtra.
            val sessionId = intent.getIntExtra("SESSION_ID", 0)
            val code =
                if (intent.hasExtra("CODE")) {
                    intent.getIntExtra("CODE", -1)
                } else {
                    null
                }
            viewModel.setPackageId(sessionId, code)
        }

        viewModel.purchaseSuccessData.observe(
            this,
            EventObserver { success ->
                PurchaseStatusDialog.newInstance(success).apply {
                    setOnCloseListener {
                        this@PurchaseActivity.finish()
                    }
                }.show(supportFragmentManager, "dialog_purchase_status_dialog")
            },
        )
        // EventObserver hands each event over once, so a configuration change does not restart the
        // membership screen.
        viewModel.verifyResultData.observe(
            this,
            EventObserver { verifyResultData ->
                val purchaseScreens = verifyResultData.purchaseScreens?.toTypedArray()
                // The activity moves on only when verification returned at least one purchase
                // screen and the config repository has membership infos; otherwise it stays open.
                if (!purchaseScreens.isNullOrEmpty()) {
                    val membershipInfos = appConfigRepository.membershipInfos?.toTypedArray()
                    if (membershipInfos != null) {
                        startActivity(MembershipMessageActivity.createIntent(this, purchaseScreens, membershipInfos))
                        finish()
                    }
                }
            },
        )

        if (sku != null) {
            // loadStoreProductUrl can return null, in which case no price is observed and the
            // price text stays as laid out.
            viewModel.loadStoreProductUrl(sku)?.observe(this) { price ->
                findViewById<TextView>(R.id.price).text = price
            }
            val buttonInApp: View = findViewById(R.id.button_inapp)
            // Debounced so repeated taps don't start several purchase flows
            buttonInApp.setSafeClickListener(3500L) {
                viewModel.launchPurchaseFlow(this, sku)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is notified before the WebView is destroyed.
        viewModel.navigatingBack()
        webView.destroy()
        AnalyticsTracker.trackDestroy(this, preferenceStorage)
    }

    override fun onPause() {
        super.onPause()
        // The activity is removed from ActivityTracker on each pause.
        ActivityTracker.getInstance().untrack(this)
    }

    override fun onResume() {
        super.onResume()
        // The screen is reported on every resume, so returning from another screen counts again.
        analyticsHelper.trackScreen("Purchase")
    }

    private fun onUpClick(v: View) {
        // Going through the dispatcher lets any registered back callbacks handle the up button the
        // same way as system back.
        onBackPressedDispatcher.onBackPressed()
    }
}
