/*
 * Shows landing sections from LandingViewModel through the home feed's FeedAdapter, which reports
 * taps to its own FeedViewModel. Every feed interaction the adapter reports, whether a deep link,
 * reading click, reader request or guest prompt, sends the user to sign in, as does the sign-in
 * button. Both ways out finish this screen.
 */
package com.weldetec.kahvefali.ui.landing

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.home.FeedAdapter
import com.weldetec.kahvefali.ui.home.FeedViewModel
import com.weldetec.kahvefali.ui.signin.RegisterActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity

/**
 * A first-time user's first screen: the landing sections that [LandingViewModel] loads, shown by the
 * feed's adapter, and the way on to sign in or register. A tap on a section goes on to sign in.
 */
class LandingActivity : BaseActivity() {
    private val viewModel: LandingViewModel by viewModels()
    private val feedViewModel: FeedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        val adapter = FeedAdapter(feedViewModel)
        findViewById<RecyclerView>(R.id.landing_sections).adapter = adapter
        // Each emission replaces the adapter's sections with the result's data.
        viewModel.feedSections.observe(this) { adapter.sections = it.data }

        feedViewModel.deepLinkEvents.observe(this, EventObserver { signIn() })
        feedViewModel.readingClicks.observe(this, EventObserver { signIn() })
        feedViewModel.readerRequests.observe(this, EventObserver { signIn() })
        feedViewModel.guestPrompts.observe(this, EventObserver { signIn() })
        findViewById<View>(R.id.sign_in_button).setOnClickListener { signIn() }
        findViewById<View>(R.id.register_button).setOnClickListener {
            // Starts sign-in and register together, so register shows on top and going back from
            // it lands on sign-in. This screen then finishes.
            startActivities(arrayOf(SignInActivity.createIntent(this), RegisterActivity.createIntent(this)))
            finish()
        }
    }

    /**
     * Finishes after starting sign-in, so going back from sign-in does not return here.
     */
    private fun signIn() {
        startActivity(SignInActivity.createIntent(this))
        finish()
    }
}
