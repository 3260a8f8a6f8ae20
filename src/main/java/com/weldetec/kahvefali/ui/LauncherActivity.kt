/*
 * Reads a deep link at launch, hands it to LaunchViewModel, then reacts to the view model's
 * one-time events. A navigation event starts the chosen activity and finishes this one.
 * Maintenance, update and dialog events each show a dialog that cannot be cancelled, and its OK
 * button finishes this activity.
 */
package com.weldetec.kahvefali.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.landing.LandingActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity

/**
 * The app's entry: LaunchViewModel runs the launch checks, and this opens where it says (a first-time
 * user's landing, sign-in or the main screen), or shows its maintenance, update or dialog message and stays.
 */
class LauncherActivity : BaseActivity() {
    private val viewModel: LaunchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The link comes from the intent's data URI, else from a "deepLink" string extra.
        val deepLink = intent?.data?.toString() ?: intent?.getStringExtra("deepLink")
        deepLink?.let { viewModel.openDeepLink(it) }
        // A reset-password link goes to sign-in with its token, as MainActivity.handleDeepLink sends it.
        val resetToken = deepLink?.toUri()?.takeIf { it.host == "fpassword" }?.getQueryParameter("token")

        viewModel.navigationDestination.observe(this, EventObserver { destination ->
            startActivity(when (destination) {
                NavigationDestination.MAIN_ACTIVITY -> Intent(this, MainActivity::class.java)
                // A reset-password token changes where WELCOME leads: to sign-in with the token
                // instead of the landing screen.
                NavigationDestination.WELCOME -> if (resetToken == null) Intent(this, LandingActivity::class.java) else SignInActivity.createIntent(this, resetToken)
                // LOGIN always goes to sign-in and passes the token, which may be null.
                NavigationDestination.LOGIN -> SignInActivity.createIntent(this, resetToken)
            })
            // Finishing keeps the launcher out of the back stack.
            finish()
        })
        // The maintenance event carries a string resource id; the update event carries ready text.
        viewModel.maintenanceMessage.observe(this, EventObserver { showMessage(null, getString(it)) })
        viewModel.updateMessage.observe(this, EventObserver { showMessage(null, it) })
        viewModel.dialog.observe(this, EventObserver { showMessage(it.title, it.message) })
    }

    /**
     * Back and outside taps do nothing, so OK is the only way out, and it closes this activity. A
     * null title shows no title.
     */
    private fun showMessage(title: String?, message: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }
}
