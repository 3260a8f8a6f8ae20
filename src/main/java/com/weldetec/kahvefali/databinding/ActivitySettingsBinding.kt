/*
 * Binds the settings screen to a SettingsViewModel. On assignment it writes the version label
 * once, observes the loading flag when a lifecycle owner exists, and routes a click on each
 * settings row to the matching ViewModel method. Rows are looked up by id at that moment rather
 * than kept as fields.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.settings.SettingsViewModel

/** Binding of activity_settings: each row calls its ViewModel action; loading and the version are shown. */
class ActivitySettingsBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val languageAutoComplete: MaterialAutoCompleteTextView =
        root.findViewById(R.id.language_auto_complete)
    val loading: ProgressBar = root.findViewById(R.id.settings_loading)
    val version: TextView = root.findViewById(R.id.settings_version)

    var viewModel: SettingsViewModel? = null
        set(value) {
            // Stored before the null check, so assigning null clears viewModel but leaves the
            // previous model's version text, observer and click listeners in place.
            field = value
            val model = value ?: return
            version.text = model.versionLabel
            // Without an owner this skips silently, so the spinner keeps its layout visibility.
            lifecycleOwner?.let { owner -> model.loading.observe(owner) { loading.visibility = if (it) View.VISIBLE else View.GONE } }
            // Each bound reference, such as model::onRate, captures this model; a later assignment
            // replaces every row listener with the new model's.
            mapOf(
                R.id.settings_notifications to model::onNotificationSettings,
                R.id.settings_become_reader to model::onBecomeReader,
                R.id.settings_contact to model::onContactSupport,
                R.id.settings_institutional to model::onInstitutionalClick,
                R.id.settings_agreement to model::onAgreementLinkClick,
                R.id.settings_rate to model::onRate,
                R.id.settings_share to model::onShare,
                R.id.settings_social_media to model::onSocialMediaClick,
                R.id.settings_change_password to model::onChangePassword,
                R.id.settings_log_out to model::onLogOut,
                R.id.settings_delete_account to model::onDeleteAccountClick
            ).forEach { (id, action) -> root.findViewById<View>(id).setOnClickListener { action() } }
        }
}
