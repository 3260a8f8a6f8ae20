/*
 * Shows two notification switches, one for campaigns and one for new readers, and keeps them in
 * step with the stored user. setupLayout builds a scroll view that holds a container with the two
 * switches stacked, then binds them, and onCreate binds them once more. Binding copies the user's
 * saved flags onto the switches and routes each later toggle to saveUserSelection with code 1 or
 * 2. A toggle starts a coroutine that sends the choice to NotificationSettingsUseCase behind a
 * loading indicator. The same call writes the new flag into preferenceStorage and records it in
 * analytics.
 */
package com.weldetec.kahvefali.ui.settings

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.weldetec.kahvefali.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.LoadingIndicator
import com.weldetec.kahvefali.widget.ScrollLayout
import com.weldetec.kahvefali.widget.SettingsSwitch
import com.weldetec.kahvefali.domain.user.NotificationSettingsUseCase
import com.weldetec.kahvefali.domain.user.NotificationSettingsUseCaseParameters

class NotificationSettingsActivity : SettingsBaseActivity() {
    /**
     * Field-injected, and it must be set before any switch is toggled, because saveUserSelection
     * reads it inside its coroutine.
     */
    @Inject lateinit var notificationSettingsUseCase: NotificationSettingsUseCase

    // views
    private lateinit var viewScroll : ScrollLayout
    /**
     * Child of the scroll view and parent of both switches, so the switch constraints are saved
     * against it.
     */
    lateinit var viewContent : ContainerView

    private lateinit var campaignSwitch : SettingsSwitch
    private lateinit var newUserSwitch : SettingsSwitch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout()

        // user setting initialization
        bindUserSettings()
    }

    // analytics
    override fun onResume() {
        super.onResume()
        analytics.trackScreen("Notification Settings")
    }

    // user settings
    private fun bindUserSettings() {
        // With no stored user the switches keep their default state and get no listeners, so
        // toggling them saves nothing.
        preferenceStorage.user?.let { user ->
            campaignSwitch.isChecked = user.notificationCampaign
            newUserSwitch.isChecked = user.notificationNewReader

            // listeners
            campaignSwitch.setOnCheckedChangeListener { _, isChecked ->
                saveUserSelection(1, isChecked)
            }
            newUserSwitch.setOnCheckedChangeListener { _, isChecked ->
                saveUserSelection(2, isChecked)
            }
        }
    }

    // user selection
    private fun saveUserSelection(selection: Int, isOn: Boolean) {
        // launch returns at once, so the stored user and analytics below are updated without
        // waiting for the use case call to finish.
        lifecycleScope.launch {
            LoadingIndicator.instance.start(context = this@NotificationSettingsActivity)
            // The selection code and the flag go to the use case together, with the flag turned
            // into an Int by DimensUtil.parseBoolToInt; for example, switching new readers on
            // sends selectedType 2.
            this@NotificationSettingsActivity.notificationSettingsUseCase.setUserSelection(
                NotificationSettingsUseCaseParameters(
                    selectedType = selection,
                    isAccepted = DimensUtil.parseBoolToInt(isOn)))
            LoadingIndicator.instance.stop()
        }

        // selection 1 is campaigns, 2 is new readers
        preferenceStorage.user?.let { user ->
            when (selection) {
                // user.copy changes only the one flag, so turning campaigns off saves the same
                // user with notificationCampaign = false. Codes other than 1 and 2 save nothing
                // locally and track nothing.
                1 -> {
                    preferenceStorage.saveUser(user.copy(notificationCampaign = isOn))
                    analytics.trackCampaignSelection(isOn)
                }
                2 -> {
                    preferenceStorage.saveUser(user.copy(notificationNewReader = isOn))
                    analytics.trackNewUserSelection(isOn)
                }
            }
        }
    }

    // layout
    override fun setupLayout() {
        super.setupLayout()

        // setup toolbar
        setupToolbar()
        setToolbarTitle(R.string.title_notification_settings)
        setupBackNavigation()

        // setup scroll
        viewScroll = ScrollLayout(context = this, parent = contentLayout)
        // The scroll view fills contentLayout from side to side and down to its bottom, with its
        // top pinned to the bottom of rootLayout. Ids are assigned so that the constraints can
        // refer to each view.
        viewScroll.id = R.id.notif_set_view_scroll
        ViewConstraints(viewScroll).apply {
            addConstraints(contentLayout)
            constrainStartTo(contentLayout, start)
            constrainBottomTo(contentLayout, bottom)
            constrainTopTo(rootLayout, bottom)
            constrainEndTo(contentLayout, end)
            constrainHeight(matchConstraint)
            constrainWidth(matchConstraint)
            save(contentLayout)
        }

        // content
        viewContent = ContainerView(context = this, parent = viewScroll)
        viewContent.id = R.id.notif_set_view_content
        ViewConstraints(viewContent).apply {
            constrainWidth(matchConstraint)
            constrainHeight(wrapContent)
        }

        // notification campaign switch
        campaignSwitch = SettingsSwitch(context = this, parent = viewContent)
        campaignSwitch.id = R.id.notif_set_campaign_switch
        campaignSwitch.setCheckedText(getString(R.string.notifications_campaign_on))
        campaignSwitch.setNotCheckedText(getString(R.string.notifications_campaign_off))
        ViewConstraints(campaignSwitch).apply {
            addConstraints(viewContent)
            constrainEndTo(viewContent, end)
            constrainTopTo(viewContent, top)
            constrainStartTo(viewContent, start)
            save(viewContent)
        }

        // notification new user switch
        newUserSwitch = SettingsSwitch(context = this, parent = viewContent)
        newUserSwitch.id = R.id.notif_set_newUser_switch
        newUserSwitch.setCheckedText(getString(R.string.notifications_new_reader_on))
        newUserSwitch.setNotCheckedText(getString(R.string.notifications_new_reader_off))
        ViewConstraints(newUserSwitch).apply {
            addConstraints(viewContent)
            constrainEndTo(campaignSwitch, end)
            // Stacked directly below the campaign switch and aligned to its start and end, so both
            // switches share one width.
            constrainTopTo(campaignSwitch, bottom)
            constrainStartTo(campaignSwitch, start)
            save(viewContent)
        }

        // Binding runs here and again from onCreate. In both passes bindUserSettings sets the
        // checked states before it attaches the listeners.
        bindUserSettings()
    }
}
