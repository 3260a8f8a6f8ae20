/*
 * Shows the notification settings screen, whose layout is data-bound to NotificationViewModel so
 * it can read the switch states and loading flag. Each switch change is sent as a setting update
 * with a numeric type code: 1 for the campaign switch and 2 for the new-read switch. onCreate must
 * run before onStart because the switch listeners use the binding it creates. A screen view is
 * tracked on every resume.
 */
package com.weldetec.kahvefali.ui.notification

import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ActivityNotificationBinding
import com.weldetec.kahvefali.domain.user.NotificationSettingsUseCaseParameters
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.util.toSettingValue
import javax.inject.Inject
import kotlinx.coroutines.launch

class NotificationSettingsActivity : BaseActivity() {

    private lateinit var binding: ActivityNotificationBinding

    private val viewModel: NotificationViewModel by viewModels()

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notification)
        binding.apply {
            // Without a lifecycle owner, the layout's LiveData bindings would not update when the
            // view model posts new values.
            lifecycleOwner = this@NotificationSettingsActivity
            viewModel = this@NotificationSettingsActivity.viewModel
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        analyticsHelper.trackScreen("Notification Settings")
    }

    override fun onStart() {
        super.onStart()
        // The listeners are attached again on every start. Each toggle sends one update, so
        // flipping the campaign switch on sends type 1 with true converted by toSettingValue.
        binding.campaignSwitch.setOnCheckedChangeListener { _, isChecked ->
            saveUserSelection(1, isChecked)
        }
        binding.newReadSwitch.setOnCheckedChangeListener { _, isChecked ->
            saveUserSelection(2, isChecked)
        }
    }
    private fun saveUserSelection(type: Int, isChecked: Boolean) {
        // updateNotification returns at once after starting its own coroutine in viewModelScope,
        // so this launch only hands off the call.
        lifecycleScope.launch {
            viewModel.updateNotification(NotificationSettingsUseCaseParameters(type,isChecked.toSettingValue()))
        }
    }
}
