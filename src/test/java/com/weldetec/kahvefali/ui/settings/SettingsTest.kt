/*
 * Covers the settings screens end to end under Robolectric: each test signs in, starts a screen or
 * a view model, acts on it and checks both the local PreferenceStorage and the server's records.
 * signIn saves both the token and a User parsed from the server user's JSON, so screens that read
 * the cached user see what the server holds. Dialogs are read through ShadowDialog's latest
 * dialog, and started screens through the activity shadow's queue of started intents.
 */
package com.weldetec.kahvefali.ui.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.stub.SettingsArea
import com.weldetec.kahvefali.stub.StubUser
import com.weldetec.kahvefali.ui.notification.NotificationSettingsActivity
import com.weldetec.kahvefali.ui.settings.contact.ContactUsActivity
import com.weldetec.kahvefali.ui.settings.institutional.InstitutionalActivity
import com.weldetec.kahvefali.ui.signin.IysPermissionDialog
import com.weldetec.kahvefali.ui.signin.SignInActivity
import com.weldetec.kahvefali.widget.CountryPickerView
import com.weldetec.kahvefali.widget.TextInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTestBase() {
    /**
     * Getters, so each access goes to the current test's container and server area.
     */
    private val preferenceStorage get() = AppContainer.get().get(PreferenceStorage::class.java)
    private val settings get() = server.area<SettingsArea>()

    private fun signIn(): StubUser = server.newUser("ayla@example.com", "pw", "Ayla").apply {
        token = "token"
        preferenceStorage.saveUserToken("token")
        // Round-trips the server user through the app's Gson so the cached User has the same
        // fields as the server copy.
        preferenceStorage.saveUser(AppContainer.get().gson.fromJson(toJson(), User::class.java))
    }

    private inline fun <reified T : Activity> start(): T = Robolectric.buildActivity(T::class.java).setup().get()

    private inline fun <reified T : ViewModel> viewModel(): T =
        AppContainer.get().viewModelFactory.create(T::class.java, MutableCreationExtras())

    /**
     * Reads the message view of the most recently shown dialog; it throws if no dialog has been
     * shown yet.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString()

    /**
     * Sets the text through TextInputView itself, as the form fields of the screen are that type.
     */
    private fun Activity.input(id: Int, text: String) = findViewById<TextInputView>(id).setText(text)

    @Test
    fun notificationSwitchIsSavedOnTheServer() {
        val user = signIn()
        start<NotificationSettingsActivity>().findViewById<SwitchCompat>(R.id.campaign_switch).performClick()
        // The cached user changes only after the server call returns, so waiting on it also means
        // the server has the new value.
        awaitUntil { preferenceStorage.user?.notificationCampaign == false }
        assertEquals(false, user.notificationCampaign)
    }

    @Test
    fun contactFormSendsTheMessageAndAnEmptyOneGetsTheWarning() {
        signIn()
        val activity = start<ContactUsActivity>()
        val send = activity.findViewById<View>(R.id.submit_button)
        // The first tap with an empty message must show the warning and send nothing to the
        // server.
        send.performClick()
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Please write your message.", dialogText())
        assertTrue(settings.contactMessages.isEmpty())

        // The message goes into the view with id phone_edit, the id the contact layout gives that
        // field.
        activity.findViewById<EditText>(R.id.phone_edit).setText("My reading has not come yet.")
        send.performClick()
        awaitUntil { settings.contactMessages.isNotEmpty() }
        // Each stored contact message is a pair whose second part is the request body; the email
        // comes from the signed-in user, not from the form.
        assertEquals("My reading has not come yet.", settings.contactMessages.single().second["message"].asString)
        assertEquals("ayla@example.com", settings.contactMessages.single().second["email"].asString)
    }

    @Test
    fun becomeReaderFormIsStored() {
        signIn()
        val activity = start<BecomeReaderActivity>()
        activity.input(R.id.become_reader_txt_full_name, "Ayla Su")
        activity.input(R.id.become_reader_txt_email, "ayla@example.com")
        activity.input(R.id.become_reader_txt_phone_number, "5321234567")
        activity.findViewById<ViewGroup>(R.id.become_reader_view_content).children
            .filterIsInstance<CountryPickerView>().single().pickerData.selectedIndex = 0
        val send = activity.findViewById<View>(R.id.become_reader_btn_send)
        send.performClick()
        // With no reading type ticked, the form stops before sending and shows the warning at
        // once.
        assertEquals(activity.getString(R.string.warning_become_reader_reading), dialogText())

        (activity.findViewById<ViewGroup>(R.id.become_reader_reading_selection).getChildAt(0) as CheckBox).isChecked = true
        send.performClick()
        // The spinner covers the form until the server answers.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Checked right after the click and before any waiting, since the indicator is there only
        // while the request is in flight.
        assertNotNull(content.findViewWithTag<View>("loading_indicator"))
        awaitUntil { dialogText() == "Thank you, we received your application." }
        assertNull(content.findViewWithTag<View>("loading_indicator"))
        val application = settings.readerApplications.single()
        assertEquals("Ayla Su", application["name"].asString)
        // The stored phone number is the picked country prefix followed by the typed digits.
        assertEquals("+905321234567", application["phone_number"].asString)
    }

    @Test
    fun iysPermissionsChosenOnTheInstitutionalScreenAreSaved() {
        val user = signIn()
        val intent = InstitutionalActivity.createIntent(RuntimeEnvironment.getApplication(), true)
        // Passing true to createIntent makes the screen show the permission dialog on start, which
        // the test then finds by its tag.
        val activity = Robolectric.buildActivity(InstitutionalActivity::class.java, intent).setup().get()
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog_register_iys_permission") as IysPermissionDialog
        assertEquals("https://www.fortune-app.example/en/privacy-notice",
            shadowOf(dialog.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // SMS and WhatsApp are ticked and email left unticked, so the server must store true,
        // false, true.
        dialog.requireView().findViewById<CheckBox>(R.id.check_sms).isChecked = true
        dialog.requireView().findViewById<CheckBox>(R.id.check_whatsapp).isChecked = true
        dialog.requireView().findViewById<View>(R.id.button_confirm).performClick()
        awaitUntil { preferenceStorage.user?.iys?.iysSms == true }
        assertEquals(listOf(true, false, true), listOf(user.iysSms, user.iysEmail, user.iysWhatsapp))
    }

    @Test
    fun institutionalLinksFallBackWhenTheConfigHasNoAgreements() {
        signIn()
        // An empty agreement list makes both items open the same fallback link.
        AppContainer.get().get(AppConfigRepository::class.java).agreements = emptyList()
        val activity = start<InstitutionalActivity>()
        activity.findViewById<View>(R.id.institutional_iys).performClick()
        activity.findViewById<View>(R.id.institutional_permission).performClick()
        // Idling the main looper lets both fragment transactions commit before the fragments are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("https://www.fortune-app.example", "https://www.fortune-app.example"),
            activity.supportFragmentManager.fragments.map { it.requireArguments().getString("link") })
    }

    @Test
    fun choosingALanguageStoresItAndRestartsTheScreens() {
        signIn()
        // Choosing index 1 must store "tr" as the language and mark the filter reset as done.
        val viewModel = viewModel<SettingsViewModel>().apply { onLanguageChange(1) }
        awaitUntil { viewModel.languageChanged.value != null }
        assertEquals("tr", preferenceStorage.language)
        assertTrue(preferenceStorage.filterResetDone)
    }

    @Test
    fun termsOfUseOpensTheUserAgreement() {
        signIn()
        val activity = start<SettingsActivity>()
        activity.findViewById<View>(R.id.settings_agreement).performClick()
        // peek leaves the intent in the queue so the assertion can still take it with
        // nextStartedActivity.
        awaitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://www.fortune-app.example/en/user-agreement", shadowOf(activity).nextStartedActivity.getStringExtra("LINK"))
    }

    @Test
    fun logOutClearsTheStoredUserAndOpensSignIn() {
        val user = signIn()
        val activity = start<SettingsActivity>()
        activity.findViewById<View>(R.id.settings_log_out).performClick()
        awaitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertNull(preferenceStorage.user)
        // Logging out must clear the token on the server as well as the local user.
        assertNull(user.token)
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun deleteAccountRemovesTheUserFromTheServer() {
        val user = signIn()
        start<SettingsActivity>().findViewById<View>(R.id.settings_delete_account).performClick()
        // Deleting asks for confirmation; the positive button sends the request, and the local
        // token is cleared only after it succeeds.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_button).performClick()
        awaitUntil { preferenceStorage.getUserToken() == null }
        assertTrue(user.id !in server.users)
    }
}
