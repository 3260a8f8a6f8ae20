/*
 * Checks the main screen's tabs, sign-in gating, launch dialogs and deep-link routing against the
 * test server. open() syncs the app config, then builds MainActivity from an ACTION_VIEW intent
 * that may carry a link, so each call is a fresh launch that handles that link. started() waits
 * for the next activity the screen launches and names it by class or, for system screens, by
 * action. Signed-in tests create the server user and save its token before opening.
 */
package com.weldetec.kahvefali.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.stub.InboxArea
import com.weldetec.kahvefali.stub.SettingsArea
import com.weldetec.kahvefali.ui.home.HomeFragment
import com.weldetec.kahvefali.ui.reader.list.ReaderListPagerFragment
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : AppTestBase() {
    /**
     * Looked up from the container on every use.
     */
    private val preferenceStorage get() = AppContainer.get().get(PreferenceStorage::class.java)

    private fun signIn() = server.newUser("a@b.c", "pw", "Ayla").apply {
        token = "token"
        preferenceStorage.saveUserToken("token")
    }

    /**
     * runBlocking waits for the sync to finish, so the activity starts with the config already
     * loaded.
     */
    private fun open(link: String? = null): MainActivity {
        runBlocking { AppContainer.get().get(AppConfigRepository::class.java).sync() }
        // A null link leaves the intent without data.
        val intent = Intent(Intent.ACTION_VIEW).apply { link?.let { data = Uri.parse(it) } }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private val MainActivity.navigation get() = findViewById<BottomNavigationView>(R.id.navigation)

    /** The screen [activity] started next, waiting for it; the class name, or the action of an outside one. */
    private fun started(activity: MainActivity): String {
        var next: Intent? = null
        // nextStartedActivity removes what it returns from Robolectric's queue, so the first
        // non-null value is kept in next inside the wait; asking again would give null.
        awaitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        // Explicit intents give their short class name, such as .ui.WebActivity. Implicit ones,
        // like settings screens or outside links, give their action.
        return next!!.component?.shortClassName ?: next!!.action!!
    }

    @Test
    fun tabsSwitchPagesAndTheInboxBadgeShowsUnreadChats() {
        // Two unread messages from reader 3 for the signed-in user.
        server.area<InboxArea>().addChat(signIn(), readerId = 3, unread = 2)
        val activity = open()
        val inboxItem = activity.navigation.findViewById<BottomNavigationItemView>(R.id.navigation_inbox)
        // The badge is the inbox item's last child; it becomes visible once the unread count has
        // loaded.
        awaitUntil { inboxItem.getChildAt(inboxItem.childCount - 1).visibility == View.VISIBLE }
        // Each tab maps to a page: shop 1, inbox 2, profile 3, home 0.
        listOf(R.id.navigation_shop to 1, R.id.navigation_inbox to 2, R.id.navigation_profile to 3, R.id.navigation_home to 0).forEach { (tab, page) ->
            activity.navigation.selectedItemId = tab
            assertEquals(page, activity.binding.viewPager.currentItem)
        }
        // Back on the home page closes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedOutUserIsSentToRegisterForTheInboxAndForLinksThatNeedAnAccount() {
        val activity = open()
        // Without a user the inbox tab is refused: the selection returns to home, and registration
        // opens.
        activity.navigation.selectedItemId = R.id.navigation_inbox
        assertEquals(R.id.navigation_home, activity.navigation.selectedItemId)
        assertEquals(".ui.signin.RegisterActivity", started(activity))

        val linked = open("binnaz://contactus")
        val warning = linked.getString(R.string.warning_navigating_register)
        // A lambda, so each call looks at the dialogs shown at that moment; only the one with the
        // registration warning counts.
        val dialog = { ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<TextView>(R.id.message)?.text == warning } }
        awaitUntil { dialog() != null }
        dialog()!!.findViewById<View>(R.id.button).performClick()
        assertEquals(".ui.signin.RegisterActivity", started(linked))
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        val user = signIn()
        // Turned on so the chat bot link opens its screen.
        AppContainer.get().get(AppConfigRepository::class.java).isChatBotActive = true
        // The link doubles as the assertion message, so a failure names it, and each link gets a
        // fresh launch.
        mapOf(
            "binnaz://messages" to ".ui.inbox.NotificationsActivity",
            "binnaz://become-reader" to ".ui.settings.BecomeReaderActivity",
            "binnaz://chatRooms" to ".ui.chatroom.ChatRoomActivity",
            "binnaz://startChatRoom?readerId=3" to ".ui.chatroom.ChatRoomActivity",
            "binnaz://readerDetail?readerId=1&readingType=kahve" to ".ui.reader.detail.ReaderDetailActivity",
            "binnaz://readingDetail?readingId=7" to ".ui.readingdetail.ReadingDetailActivity",
            "binnaz://contactus" to ".ui.settings.contact.ContactUsActivity",
            "binnaz://settings" to ".ui.settings.SettingsActivity",
            "binnaz://live?readerId=1" to ".ui.reading.live.LiveActivity",
            "binnaz://enableAppNotification" to Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            "binnaz://web?url=https://example.org" to ".ui.WebActivity",
            "binnaz://web?url=https://example.org&external=true" to Intent.ACTION_VIEW,
            "binnaz://openFavoriteReaders" to ".ui.profile.favorites.FavouriteReaderActivity",
            "binnaz://openBinnazChatBot?chat_bot_id=1" to ".ui.binnazChatBot.BotActivity",
            "binnaz://openSettingIysPopup" to ".ui.settings.institutional.InstitutionalActivity",
        ).forEach { (link, screen) -> assertEquals(link, screen, started(open(link))) }

        // The server's address of the page keeps all its parameters.
        val web = open("binnaz://fetchweburl?type=terms&params=en")
        // Fetching the address is asynchronous; peek leaves the intent queued for the read below.
        awaitUntil { shadowOf(web).peekNextStartedActivity() != null }
        // The expected address carries the type, the language from params and the user's id.
        assertEquals("terms?lang=en&user=${user.id}", shadowOf(web).nextStartedActivity.getStringExtra("LINK"))
    }

    @Test
    fun webPageLinkWhoseAddressCannotBeFetchedOpensNothing() {
        signIn()
        // No active network, so fetching the page address fails.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = open("binnaz://fetchweburl?type=terms&params=en")
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        // No start can be awaited here, so the wait ends once the view model has no running child
        // coroutines; only then does an empty queue show that nothing was opened.
        awaitUntil { viewModel.viewModelScope.coroutineContext.job.children.none() }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun deepLinksSelectTheirTabs() {
        signIn()
        // close-web selects the shop, like store.
        mapOf(
            "binnaz://store" to R.id.navigation_shop,
            "binnaz://close-web" to R.id.navigation_shop,
            "binnaz://readings" to R.id.navigation_inbox,
            "binnaz://homepage" to R.id.navigation_home,
        ).forEach { (link, tab) -> assertEquals(link, tab, open(link).navigation.selectedItemId) }

        // The reader list goes into the home fragment's child fragments. No assertion follows, so
        // the test rests on this wait being met.
        val activity = open("binnaz://readerlist?category=fortune&selected=kahve")
        val home = { activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first() }
        awaitUntil { home().childFragmentManager.fragments.any { it is ReaderListPagerFragment } }
    }

    @Test
    fun welcomePackIsOfferedAtLaunchOnceInItsInterval() {
        signIn()
        val first = open()
        // The first launch offers the welcome pack, tagged dialog_store_product.
        awaitUntil { first.supportFragmentManager.findFragmentByTag("dialog_store_product") != null }
        // Set only before the second launch.
        server.area<SettingsArea>().videoCampaignUrl = server.baseUrl + "videos/campaign.mp4"
        val next = open()
        // The video campaign is asked for after the welcome pack.
        awaitUntil { next.supportFragmentManager.findFragmentByTag("video_dialog_fragment") != null }
        // Still within the pack's interval, so the second launch does not offer it again.
        assertNull(next.supportFragmentManager.findFragmentByTag("dialog_store_product"))
    }

    @Test
    fun sessionTheServerRefusesSignsTheUserOut() {
        // A token the server has no user for.
        preferenceStorage.saveUserToken("expired")
        val activity = open()
        assertEquals(".ui.signin.SignInActivity", started(activity))
        // The token is cleared possibly after the sign-in screen starts, so the clearing is waited
        // for.
        awaitUntil { preferenceStorage.getUserToken() == null }
    }

    @Test
    fun resetPasswordLinkOpensSignInWithTheToken() {
        val activity = open("binnaz://fpassword?token=abc")
        var next: Intent? = null
        awaitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(".ui.signin.SignInActivity", next!!.component!!.shortClassName)
        // The token is matched by value in any extra, so the test does not fix the key name.
        assertTrue(next!!.extras!!.keySet().any { next!!.extras!!.get(it) == "abc" })
    }

    @Test
    fun wellbeingReaderLinkOpensTheReader() {
        signIn()
        // A reader link with the wellbeing reading type, for reader 5.
        assertEquals(".ui.reader.detail.ReaderDetailActivity", started(open("binnaz://readerDetail?readerId=5&readingType=wellbeing")))
    }
}
