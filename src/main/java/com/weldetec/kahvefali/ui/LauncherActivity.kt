package com.weldetec.kahvefali.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity

/**
 * The app's entry: LaunchViewModel runs the launch checks, and this opens where it says, or shows its
 * maintenance, update or dialog message and stays.
 */
class LauncherActivity : BaseActivity() {
    private val viewModel: LaunchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent?.data?.toString() ?: intent?.getStringExtra("deepLink"))?.let { viewModel.openDeepLink(it) }

        viewModel.navigationDestination.observe(this, EventObserver { destination ->
            startActivity(when (destination) {
                NavigationDestination.MAIN_ACTIVITY -> Intent(this, MainActivity::class.java)
                NavigationDestination.LOGIN, NavigationDestination.WELCOME -> SignInActivity.createIntent(this)
            })
            finish()
        })
        viewModel.maintenanceMessage.observe(this, EventObserver { showMessage(null, getString(it)) })
        viewModel.updateMessage.observe(this, EventObserver { showMessage(null, it) })
        viewModel.dialog.observe(this, EventObserver { showMessage(it.title, it.message) })
    }

    private fun showMessage(title: String?, message: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }
}
