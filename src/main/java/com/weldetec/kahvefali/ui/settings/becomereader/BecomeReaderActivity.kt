/*
 * Shows the become-reader screen by adding its fragment into the layout container with fade
 * animations. It also watches the view model's link events and opens each received link with an
 * ACTION_VIEW intent. The view model comes from viewModels(), so it is scoped to this activity.
 */
package com.weldetec.kahvefali.ui.settings.becomereader

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

class BecomeReaderActivity : BaseActivity() {

    @Inject
    lateinit var analytics: AnalyticsHelper

    private val viewModel: BecomeReaderViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_become_reader)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
            .add(R.id.become_reader_container, BecomeReaderFragment()).commit()
    }

    override fun onStart() {
        super.onStart()
        // Each link event goes through EventObserver to openLink; observing starts in onStart,
        // once the activity is about to be visible.
        viewModel.link.observe(this, EventObserver(::openLink))
    }

    private fun openLink(link: String) {
        // The app that opens the link is whichever one is registered for its URI scheme.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(intent)
    }
}
