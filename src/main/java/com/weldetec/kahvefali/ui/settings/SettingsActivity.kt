/*
 * Hosts the settings screen by binding the layout to SettingsViewModel and turning each event the
 * view model publishes into navigation, a dialog or an outside intent. Setup is split across the
 * lifecycle: onCreate installs the event observers, onStart rebuilds the language dropdown and
 * refreshes the selected index, and onResume reports the screen to analytics. The contact screen
 * is opened through an activity-result launcher so its reply can be shown in a dialog on return.
 * Logging out and finishing an account deletion both end in a cleared task restarted at sign-in.
 */
package com.weldetec.kahvefali.ui.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.databinding.ActivitySettingsBinding
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.WebActivity
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.notification.NotificationSettingsActivity
import com.weldetec.kahvefali.ui.settings.contact.ContactUsActivity
import com.weldetec.kahvefali.ui.settings.institutional.InstitutionalActivity
import com.weldetec.kahvefali.ui.signin.ResetPasswordActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity
import com.weldetec.kahvefali.util.AppFlags
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject
import timber.log.Timber

class SettingsActivity : BaseSettingsActivity() {

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    @Inject
    lateinit var confirmationDialogDispatcher: ConfirmationDialogDispatcher

    private lateinit var binding: ActivitySettingsBinding

    private val viewModel: SettingsViewModel by viewModels()

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity is started. Only RESULT_OK shows a dialog, and a missing "message" extra still
     * shows the dialog, with empty text.
     */
    private val launcher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val message = result.data?.getStringExtra("message")
            messageDialogDispatcher.show(this, message.orEmpty())
        }
    }

    private fun initLanguageDropdown() {
        binding.languageAutoComplete.apply {
            // Items keep the order of viewModel.languages, so a dropdown position doubles as an
            // index into that list for both onLanguageChange and languageIndex.
            setSimpleItems(viewModel.languages.toTypedArray())
            setDropDownBackgroundResource(R.color.white)
            // Dropping focus when the list closes keeps the field from staying focused after a
            // pick or a cancel.
            setOnDismissListener { clearFocus() }
        }

        // Called on every start, so the previous start's observer goes first.
        viewModel.languageIndex.removeObservers(this)
        viewModel.languageIndex.observe(this) {
            // Null and -1 both mean no selection, and the text is then left as it was. Passing
            // false to setText stops the new text from filtering the list and reopening the
            // dropdown.
            if (it != null && it != -1) {
                binding.languageAutoComplete.apply {
                    setText(adapter?.getItem(it).toString(), false)
                }
            }
        }

        // The raw position goes to the view model, which depends on the item order set above.
        binding.languageAutoComplete.setOnItemClickListener { _, _, position, _ ->
            viewModel.onLanguageChange(position)
        }
    }

    private fun navigateToSignIn() {
        Intent(this, SignInActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK discards every activity in the current task, so Back from
            // sign-in cannot return to settings.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(this)
        }
    }

    // Back presses are ignored while AppFlags reports back navigation as blocked
    override fun onBackPressed() {
        // When not blocked, delegating to the dispatcher lets any registered callbacks run before
        // the default finish.
        if (AppFlags.isBackNavigationBlocked().not()) onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting lifecycleOwner lets layout expressions observe the view model's LiveData;
        // without it bound values would not refresh the views.
        binding = DataBindingUtil.setContentView<ActivitySettingsBinding>(this, R.layout.activity_settings).apply {
            lifecycleOwner = this@SettingsActivity
            viewModel = this@SettingsActivity.viewModel
            // The toolbar's navigation icon goes through onBackPressed, so it obeys the same block
            // as the system Back.
            toolbar.setNavigationOnClickListener { onBackPressed() }
        }
        viewModel.languageChanged.observe(this, EventObserver {
            // The task is cleared and MainActivity started afresh, so every existing screen is
            // discarded and rebuilt after a language change; the "deepLink" extra of "settings" is
            // handed to MainActivity.
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("deepLink", "settings")
                startActivity(this)
            }
        })

        viewModel.changePassword.observe(this, EventObserver {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
        })

        viewModel.notificationSettings.observe(this, EventObserver {
            startActivity(Intent(this, NotificationSettingsActivity::class.java))
        })

        viewModel.contactSupport.observe(this, EventObserver {
            // Started through the launcher rather than startActivity so the result reaches the
            // callback above.
            launcher.launch(ContactUsActivity.createIntent(this))
        })

        viewModel.becomeReader.observe(this, EventObserver {
            startActivity(Intent(this, BecomeReaderActivity::class.java))
        })

        viewModel.rated.observe(this, EventObserver {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.fortuneapp")
                // Restricting the intent to one package means that if that app is absent,
                // startActivity throws ActivityNotFoundException, which is only logged, so nothing
                // visible happens.
                setPackage("com.android.vending")
                try {
                    startActivity(this)
                } catch (e: ActivityNotFoundException) {
                    Timber.tag("SettingsActivity").d(e)
                }
            }
        })

        viewModel.share.observe(this, EventObserver {
            // Sends the same store address as plain text to whichever app handles ACTION_SEND.
            Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.fortuneapp")
                type = "text/plain"
                startActivity(this)
            }
        })

        viewModel.socialMedia.observe(this, EventObserver {
            SocialMediaDialog().show(supportFragmentManager, "dialog_social_media")
        })

        viewModel.logOutDone.observe(this, EventObserver {
            navigateToSignIn()
        })

        viewModel.openInstitutional.observe(this, EventObserver {
            startActivity(Intent(this, InstitutionalActivity::class.java))
        })

        viewModel.agreementLink.observe(this, EventObserver {
            startActivity(WebActivity.createIntent(this, it))
        })

        viewModel.deleteDialog.observe(this, EventObserver {
            confirmationDialogDispatcher.show(this, it)
        })

        viewModel.deleteAccountError.observe(this, EventObserver {
            messageDialogDispatcher.show(this, getString(R.string.warning_server_error))
        })

        viewModel.accountDeletedMessage.observe(this, EventObserver {
            // The dialog cannot be cancelled and its only button runs navigateToSignIn, so the
            // user leaves through sign-in after a deletion.
            confirmationDialogDispatcher.showWithAction(this, DialogParameters(
                message = it,
                positiveButtonText = R.string.done,
                dismiss = true,
                isCancelable = false
            ) {
                navigateToSignIn()
            })
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from any child screen records the screen again.
        analyticsHelper.trackScreen("Settings")
    }

    override fun onStart() {
        super.onStart()
        // The dropdown and its observer are set up first, then the view model refreshes the index,
        // which the observer writes into the text field.
        initLanguageDropdown()
        viewModel.updateLanguageIndex()
    }
}
