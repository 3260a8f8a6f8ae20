package com.weldetec.kahvefali.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.TooltipCompat
import androidx.core.net.toUri
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.adjust.sdk.Adjust
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.config.ConfigStore
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.databinding.ActivityMainBinding
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.reader.Filter
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.binnazChatBot.BotActivity
import com.weldetec.kahvefali.ui.chatroom.ChatRoomActivity
import com.weldetec.kahvefali.ui.common.AppBaseActivity
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.StoreProductDialogFragment
import com.weldetec.kahvefali.ui.dialogs.VideoDialogFragment
import com.weldetec.kahvefali.ui.dialogs.code.CodeDialogFragment
import com.weldetec.kahvefali.ui.dialogs.rate.RateDialogFragment
import com.weldetec.kahvefali.ui.home.HomeFragment
import com.weldetec.kahvefali.ui.inbox.InboxFragment
import com.weldetec.kahvefali.ui.inbox.NotificationsActivity
import com.weldetec.kahvefali.ui.profile.ProfileFragment
import com.weldetec.kahvefali.ui.profile.favorites.FavouriteReaderActivity
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.ui.reader.search.ReaderSearchActivity
import com.weldetec.kahvefali.ui.reading.live.LiveActivity
import com.weldetec.kahvefali.ui.readingdetail.ReadingDetailActivity
import com.weldetec.kahvefali.ui.settings.SettingsActivity
import com.weldetec.kahvefali.ui.settings.BecomeReaderActivity
import com.weldetec.kahvefali.ui.settings.contact.ContactUsActivity
import com.weldetec.kahvefali.ui.settings.institutional.InstitutionalActivity
import com.weldetec.kahvefali.ui.shop.ShopFragment
import com.weldetec.kahvefali.ui.signin.RegisterActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.util.createCornerShape
import com.weldetec.kahvefali.util.dpToPx
import com.weldetec.kahvefali.util.inflate
import com.weldetec.kahvefali.util.notifications.LocalNotificationScheduler
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import javax.inject.Inject
import timber.log.Timber

/**
 * Most routing decisions read preferenceStorage.getUserToken() live, so a sign-in or sign-out
 * elsewhere takes effect the next time a link, tab tap or resume is handled.
 */
class MainActivity : AppBaseActivity() {
    @Inject lateinit var messageDialogDispatcher: MessageDialogDispatcher
    @Inject lateinit var confirmationDialogDispatcher: ConfirmationDialogDispatcher
    @Inject lateinit var preferenceStorage: PreferenceStorage
    @Inject lateinit var appConfigRepository: AppConfigRepository
    @Inject override lateinit var analyticsTracker: AnalyticsHelper
    @Inject lateinit var remoteConfig: ConfigStore
    private val viewModel: MainViewModel by viewModels()
    /**
     * Created only by addNotificationBadge, which onCreate calls only when a user token exists;
     * updateNotificationBadge reads it and is reached only through the inbox count observer
     * started at the same time.
     */
    private lateinit var notificationBadge: View

    /**
     * Handles "BROADCAST_NOTIFICATION" local broadcasts while resumed; it acts only when the
     * intent carries an "updateInboxCount" extra, passing along any readerId found in the deep
     * link.
     */
    private val inboxCountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                val deepLink = intent?.getStringExtra("deepLink")
                val readerId = deepLink?.toUri()?.getQueryParameter("readerId")?.toInt()
                if (intent?.hasExtra("updateInboxCount") == true) {
                    viewModel.refreshInboxCount(readerId)
                    // The welcome pack event fires only when the inbox tab is the one on screen,
                    // so a count update arriving on another tab just refreshes the badge.
                    if (binding.navigation.selectedItemId == R.id.navigation_inbox) {
                        viewModel.triggerWelcomePackShown()
                    }
                }
            } catch (ex: Exception) {
                // Any failure, including a bad readerId, skips the inbox refresh entirely and only
                // logs the raw deep link string.
                Timber.tag("deeplink").e(intent?.getStringExtra("deepLink"))
            }
        }
    }

    /**
     * Receives "BROADCAST_UN_AUTH": local user data is cleared first, then the sign-in screen
     * opens with gotoSignIn set to false.
     */
    private var unAuthReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.clearUserLocalData()
            startActivity(SignInActivity.createIntent(this@MainActivity, gotoSignIn = false))
        }
    }

    /**
     * Must be registered while the activity is being created, as a property initializer, for the
     * result callback to work; a RESULT_OK from the bot screen asks the view model to open a
     * readerlist link for the wellbeing category.
     */
    private val chatBotLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            viewModel.openDeepLink("binnaz://readerlist?category=wellbeing")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        mainAdapter = MainPagerAdapter(this@MainActivity)
        // Swiping is disabled so the page only changes through the bottom navigation, keeping
        // pager position and selected tab in step.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = mainAdapter
        // A null tint list lets each navigation icon show its own drawable colours instead of the
        // selection tint.
        binding.navigation.itemIconTintList = null
        binding.viewPager.setCurrentItem(0, false)
        binding.navigation.setOnItemSelectedListener { item ->
            return@setOnItemSelectedListener onBottomNavItemSelected(binding, item)
        }
        // Each menu item's view has the item's id, so clearing its tooltip text removes the
        // long-press tooltip on every tab.
        for (i in 0 until binding.navigation.menu.size()) {
            TooltipCompat.setTooltipText(findViewById<View>(binding.navigation.menu.getItem(i).itemId), null)
        }
        // The observers registered here receive LiveData values only once the activity is started,
        // which is after the injection below has run. The bonus event switches to the shop tab,
        // and the check avoids reselecting it when it is already shown.
        viewModel.getBonusEventLive().observe(this, EventObserver {
            if (binding.navigation.selectedItemId != R.id.navigation_shop) {
                binding.navigation.selectedItemId = R.id.navigation_shop
            }
        })
        viewModel.getNotificationsEventLive().observe(this, EventObserver {
            startActivity(Intent(this, NotificationsActivity::class.java))
        })
        viewModel.getOpenFavoritesEventLive().observe(this, EventObserver {
            openFavouriteReaders()
        })
        viewModel.getSearchEventLive().observe(this, EventObserver {
            startActivity(ReaderSearchActivity.createIntent(this, null))
        })
        // A link sent from the view model is stored as pending and sign-in is opened; onResume
        // replays it after a token appears.
        viewModel.getDeepLinkEventLive().observe(this, EventObserver { deeplink ->
            pendingDeepLink = deeplink.toUri()
            startActivity(SignInActivity.createIntent(this, gotoSignIn = true))
        })
        // 10 dp is converted to pixels and passed for the first two corner arguments, with zero
        // for the other two.
        val cornerRadius = dpToPx(10).toFloat()
        binding.cv.shapeAppearanceModel = binding.cv.createCornerShape(cornerRadius, cornerRadius, 0f, 0f)
        viewModel.getRegisterEventLive().observe(this, EventObserver {
            startActivity(RegisterActivity.createIntent(this))
        })
        viewModel.getWebUrlEventLive().observe(this, EventObserver {
            handleDeepLink(it.toUri())
        })
        viewModel.getGreetingEventLive().observe(this, EventObserver { message ->
            messageDialogDispatcher.show(this, message)
        })
        viewModel.getRateDialogEventLive().observe(this, EventObserver {
            RateDialogFragment().show(supportFragmentManager, "dialog_rate")
        })
        viewModel.getStoreProductLive().observe(this, EventObserver {
            StoreProductDialogFragment.newInstance(it).show(supportFragmentManager, "dialog_store_product")
        })
        viewModel.getVideoCampaignEvent().observe(this, EventObserver {
            VideoDialogFragment.newInstance(it).show(supportFragmentManager, "video_dialog_fragment")
        })

        // Sets the lateinit injected fields; it must run before preferenceStorage and
        // appConfigRepository are first read in the lines that follow.
        AppContainer.get().inject(this)

        // The badge and inbox count observation are set up only for a user who is already signed
        // in when the activity is created.
        if (preferenceStorage.getUserToken() != null) {
            addNotificationBadge()
            observeInboxCount()
        }
        // Handles the launch intent; later intents delivered to this instance come through
        // onNewIntent.
        handleIntent(intent)

        // Back from any tab other than home returns to home, and back on home finishes the
        // activity.
        onBackPressedDispatcher.addCallback(this) {
            if (binding.navigation.selectedItemId != R.id.navigation_home) {
                binding.navigation.selectedItemId = R.id.navigation_home
            } else {
                finish()
            }
        }
    }

    /**
     * Places a hidden badge view inside the third item view of the navigation menu; any failure,
     * such as a view of another type at that index, is caught and logged.
     */
    private fun addNotificationBadge() {
        try {
            val bottomNavigationMenuView = binding.navigation.getChildAt(0) as BottomNavigationMenuView
            val notificationIcon = bottomNavigationMenuView.getChildAt(2) as BottomNavigationItemView
            notificationBadge = bottomNavigationMenuView.inflate(R.layout.view_notification_badge)
            notificationBadge.visibility = View.GONE
            notificationIcon.addView(notificationBadge)
        } catch (ex: Exception) {
            Timber.d(ex)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * The first non-null source wins, so the intent's data URI takes precedence over the extra and
     * over the saved link.
     */
    private fun handleIntent(intent: Intent?) {
        // Fall back to the deep link extra, then to the locally saved deep link
        var uri: Uri? = intent?.data
            ?: intent?.getStringExtra("deepLink")?.toUri()
            ?: preferenceStorage.savedDeepLink?.toUri()
        if (uri != null) {
            if (uri.toString().startsWith("binnaz://").not()) {
                uri = "binnaz://$uri".toUri()
            }
            // The Adjust SDK is told about every opened link before it is routed.
            Adjust.appWillOpenUrl(uri, applicationContext)
            handleDeepLink(uri)
        }
        // The saved link is cleared on every call, even when another source was used, so it is
        // never replayed on a later intent.
        preferenceStorage.savedDeepLink = null
    }

    /**
     * Dispatches on the URI host; unknown hosts do nothing. The cases that call ensureSignedIn act
     * only for a signed-in user and otherwise park the link for onResume.
     */
    private fun handleDeepLink(uri: Uri) {
        when (uri.host) {
            "homepage" -> {
                viewModel.triggerRatingEvent()
                binding.navigation.selectedItemId = R.id.navigation_home
            }
            "messages" -> {
                binding.navigation.selectedItemId = R.id.navigation_inbox
                startActivity(Intent(this, NotificationsActivity::class.java))
            }
            "readings" -> {
                binding.navigation.selectedItemId = R.id.navigation_inbox
                viewModel.triggerSeenReadingsEvent()
            }
            "become-reader" -> {
                if (ensureSignedIn(uri)) {
                    startActivity(Intent(this, BecomeReaderActivity::class.java))
                }
            }
            "chatRooms" -> {
                // An unknown or missing category becomes null and is passed through to the chat
                // room screen as such.
                val category = uri.getQueryParameter("category")?.let { FeedCategory.FeedCategoryKey.fromKey(it) }
                val searchText = uri.getQueryParameter("searchText")
                startActivity(ChatRoomActivity.createIntent(this, searchText = searchText, activeCategory = category))
            }
            "startChatRoom" -> {
                // A missing or non-numeric readerId means no activity is started.
                uri.getQueryParameter("readerId")?.toIntOrNull()?.let { readerId ->
                    startActivity(ChatRoomActivity.createIntent(this, readerId = readerId))
                }
            }
            "incode" -> {
                if (ensureSignedIn(uri)) {
                    CodeDialogFragment().show(supportFragmentManager, "dialog_code")
                }
            }
            "readerDetail" -> {
                try {
                    // A `return` here leaves handleDeepLink entirely; the link is ignored if
                    // readerId is absent, readingType is absent or unknown, and a non-numeric
                    // readerId throws into the catch.
                    val readerId = uri.getQueryParameter("readerId")?.toInt() ?: return
                    val readingTypeKeyString = uri.getQueryParameter("readingType") ?: return
                    val readingTypeKey = ReadingType.ReadingTypeKey.fromProductName(readingTypeKeyString) ?: return
                    startActivity(ReaderDetailActivity.createIntent(this, readerId, readingTypeKey))
                } catch (ex: Exception) {
                    Timber.tag("deeplink").e(uri.toString())
                }
            }
            "readingDetail" -> {
                try {
                    // The readingId stays a string and is passed on with true as the third
                    // argument.
                    val readingId = uri.getQueryParameter("readingId") ?: return
                    startActivity(ReadingDetailActivity.createIntent(this, readingId, true))
                } catch (ex: Exception) {
                    Timber.tag("deeplink").e(uri.toString())
                }
            }
            "contactus" -> {
                if (ensureSignedIn(uri)) {
                    startActivity(Intent(this, ContactUsActivity::class.java))
                }
            }
            "settings" -> {
                if (ensureSignedIn(uri)) {
                    binding.navigation.selectedItemId = R.id.navigation_profile
                    startActivity(Intent(this, SettingsActivity::class.java))
                }
            }
            "live" -> {
                // The live screen opens only for a numeric readerId and a signed-in user; no
                // sign-in prompt is shown otherwise.
                uri.getQueryParameter("readerId")?.toIntOrNull()?.let { id ->
                    if (preferenceStorage.getUserToken() != null) {
                        startActivity(LiveActivity.createIntent(this, id))
                    }
                }
                // The link is stored as the last live URL in every case, even when no live screen
                // was opened.
                preferenceStorage.setLastLiveUrl(uri.toString())
            }
            "fpassword" -> {
                // The password-reset link is acted on only when no user is signed in, passing the
                // link's token to sign-in.
                if (preferenceStorage.getUserToken() == null) {
                    val intent = SignInActivity.createIntent(this, token = uri.getQueryParameter("token"))
                    // These flags start sign-in as the root of a cleared task, so this activity's
                    // task is removed.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
            "enableAppNotification" -> {
                if (ensureSignedIn(uri)) {
                    openAppNotificationSettings()
                }
            }
            "close-web" -> {
                binding.navigation.selectedItemId = R.id.navigation_shop
            }
            "fetchweburl" -> {
                Timber.tag("MainActivity").d("navigateDeepLink: fetchweburl")
                // Signed-out users have the link parked, then go to sign-in if they have signed in
                // before on this device, otherwise to registration.
                if (preferenceStorage.getUserToken() == null) {
                    pendingDeepLink = uri
                    if (preferenceStorage.hasSignedInBefore()) {
                        startActivity(SignInActivity.createIntent(this, gotoSignIn = true))
                    } else {
                        viewModel.triggerRegisterEvent()
                    }
                } else {
                    // Either parameter may be null; both are passed to the view model as they are,
                    // and its result returns through the web URL event, which calls handleDeepLink
                    // again.
                    val type = uri.getQueryParameter("type")
                    val params = uri.getQueryParameter("params")
                    viewModel.fetchWebUrl(type, params)
                }
            }
            "web" -> {
                val url = uri.getQueryParameter("url").orEmpty()
                if (url.isNotEmpty()) {
                    // With external=true the URL opens in another app through ACTION_VIEW, and a
                    // RuntimeException such as no app to handle it is logged; otherwise the in-app
                    // web screen is used. An empty url does nothing.
                    if (uri.getBooleanQueryParameter("external", false))
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
                        } catch (exception: RuntimeException) {
                            Timber.d(exception)
                        }
                    else {
                        startActivity(WebActivity.createIntent(this, url))
                    }
                }
            }
            "store" -> {
                binding.navigation.selectedItemId = R.id.navigation_shop
            }
            "live-store" -> {
                binding.navigation.selectedItemId = R.id.navigation_shop
            }
            "openFavoriteReaders" -> {
                if (ensureSignedIn(uri)) {
                    openFavouriteReaders()
                }
            }
            "readerlist" -> {
                // Builds arguments for the home tab's reader list; category and selected are
                // always passed, while a filter is built only when a filter parameter is present.
                val category = uri.getQueryParameter("category")?.let { FeedCategory.FeedCategoryKey.fromKey(it) }
                val selected = uri.getQueryParameter("selected")
                val onlyLive = uri.getBooleanQueryParameter("onlyLive", false)
                val onlyOnline = uri.getBooleanQueryParameter("onlyOnline", false)
                val onlyDiscounted = uri.getBooleanQueryParameter("onlyDiscounted", false)
                // A comma-separated value such as "TEXT,AUDIO" is split and each part mapped, then
                // duplicates are removed by the set.
                val readingMethods = uri.getQueryParameter("readingMethods")?.split(",")?.map { value ->
                    ReadingMethod.fromProductName(value)
                }?.toSet()
                val minPrice = uri.getQueryParameter("minPrice")?.toIntOrNull()
                val maxPrice = uri.getQueryParameter("maxPrice")?.toIntOrNull()
                val minLivePrice = uri.getQueryParameter("minLivePrice")?.toIntOrNull()
                val maxLivePrice = uri.getQueryParameter("maxLivePrice")?.toIntOrNull()
                val language = uri.getQueryParameter("language")
                val languages = viewModel.getLanguagesByCode(language)
                // onlyLive, category and selected do not count, so a link carrying only category
                // and onlyLive yields a null filter.
                val hasFilterParams = uri.queryParameterNames.any { parameter ->
                    parameter in listOf(
                        "onlyOnline",
                        "onlyDiscounted",
                        "readingMethods",
                        "minPrice",
                        "maxPrice",
                        "minLivePrice",
                        "maxLivePrice",
                        "language",
                    )
                }
                // When readingMethods is absent or empty, the filter falls back to text, audio and
                // phone methods.
                val filter = if (hasFilterParams) Filter(
                    onlyLive,
                    onlyOnline,
                    onlyDiscounted,
                    null,
                    languages,
                    readingMethods?.takeIf { it.isNotEmpty() }
                        ?: setOf(ReadingMethod.TEXT, ReadingMethod.AUDIO, ReadingMethod.PHONE),
                    minPrice,
                    maxPrice,
                    minLivePrice,
                    maxLivePrice,
                ) else null
                // The home tab is selected before the view model is asked to navigate, so the list
                // opens on the home page.
                viewModel.triggerRatingEvent()
                binding.navigation.selectedItemId = R.id.navigation_home
                viewModel.navigateToReaderList(category, selected, filter)
            }
            "openBinnazChatBot" -> {
                // The active check comes first, so the sign-in prompt appears only when the bot is
                // enabled; a null config value counts as inactive.
                if (appConfigRepository.isChatBotActive == true && ensureSignedIn(uri)) {
                    // A non-numeric chat_bot_id throws, since this case has no catch; a missing
                    // one launches nothing.
                    uri.getQueryParameter("chat_bot_id")?.toInt()?.let { chatBotId ->
                        val intent = Intent(BotActivity.createIntent(this, chatBotId))
                        chatBotLauncher.launch(intent)
                    }
                }
            }
            "openSettingIysPopup" -> {
                if (ensureSignedIn(uri)) {
                    startActivity(InstitutionalActivity.createIntent(this, true))
                }
            }
        }
    }

    /**
     * On RESULT_OK for request code 0, the tab whose id is in the "NAVIGATION" extra is selected,
     * defaulting to home when the extra is absent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 0) {
            data?.let {
                val navigationItemId = it.getIntExtra("NAVIGATION", R.id.navigation_home)
                binding.navigation.selectedItemId = navigationItemId
            }
        }
    }

    /**
     * From API 26 (O) the app's notification settings page is opened by package name; older
     * versions open the app details page through a "package:" URI.
     */
    private fun openAppNotificationSettings() {
        Intent().run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            } else {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", packageName, null)
            }
            startActivity(this)
        }
    }

    /**
     * Runs on every return to the foreground. The broadcast receivers registered here are paired
     * with the unregistration in onPause, so broadcasts sent while paused are not received.
     */
    override fun onResume() {
        super.onResume()
        FirebaseInAppMessaging.getInstance().triggerEvent("FeedPageLoaded")
        FirebaseAnalytics.getInstance(this@MainActivity).logEvent("FeedPageLoaded", null)
        val intentFilter = IntentFilter("BROADCAST_NOTIFICATION")
        LocalBroadcastManager.getInstance(this@MainActivity).registerReceiver(
            inboxCountReceiver,
            intentFilter
        )
        LocalBroadcastManager.getInstance(this@MainActivity).registerReceiver(
            unAuthReceiver,
            IntentFilter("BROADCAST_UN_AUTH")
        )

        // The session is refreshed and the rate dialog check is run before the token is read
        // below.
        preferenceStorage.refreshSession()
        viewModel.checkRateDialog()
        // A new scheduler is built on every resume from the current remote list of local
        // notifications, then asked to schedule them.
        val notificationScheduler = LocalNotificationScheduler(this, appConfigRepository.localNotifications, preferenceStorage)
        notificationScheduler.schedule()

        // Signed-out users cannot stay on inbox or profile, because those tabs require a token, so
        // they are moved to home.
        if (preferenceStorage.getUserToken() == null) {
            if (binding.navigation.selectedItemId == R.id.navigation_inbox || binding.navigation.selectedItemId == R.id.navigation_profile) {
                binding.navigation.selectedItemId = R.id.navigation_home
            }
            viewModel.trackSignedOutVisit()
        } else {
            viewModel.refreshUser()
            // A link parked by ensureSignedIn or a sign-in redirect is replayed once after sign-in
            // and then cleared; handled while signed in, it does not park itself again.
            pendingDeepLink?.let { uri ->
                handleDeepLink(uri)
                pendingDeepLink = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this@MainActivity).unregisterReceiver(inboxCountReceiver)
        LocalBroadcastManager.getInstance(this@MainActivity).unregisterReceiver(unAuthReceiver)
    }

    /**
     * The badge shows whenever chats plus readings exceed zero; for example, 2 chats and 0
     * readings show it, and a null count hides it. An initial refresh is requested right after
     * observing.
     */
    private fun observeInboxCount() {
        viewModel.getInboxCountLive().observe(this) { inboxCount ->
            inboxCount?.let {
                updateNotificationBadge(it.chatsCount + it.readingsCount)
            } ?: updateNotificationBadge(0)
        }
        viewModel.refreshInboxCount()
    }

    /**
     * The selected tab is saved in the view model first. Pager pages 0 to 3 map to home, shop,
     * inbox and profile. Returning false for inbox or profile while signed out keeps the previous
     * tab selected and starts registration instead.
     */
    private fun onBottomNavItemSelected(binding: ActivityMainBinding, item: MenuItem): Boolean {
        viewModel.selectedTab = item.itemId
        when (item.itemId) {
            R.id.navigation_home -> {
                // Tapping home while it is already shown raises a reselect event rather than
                // changing the page.
                if (binding.viewPager.currentItem == 0) {
                    viewModel.triggerHomeReselectedEvent()
                } else {
                    binding.viewPager.setCurrentItem(0, false)
                }
                return true
            }
            R.id.navigation_shop -> {
                binding.viewPager.setCurrentItem(1, false)
                return true
            }
            R.id.navigation_inbox -> {
                if (preferenceStorage.getUserToken() != null) {
                    binding.viewPager.setCurrentItem(2, false)
                    return true
                } else {
                    viewModel.triggerRegisterEvent()
                }
            }
            R.id.navigation_profile -> {
                if (preferenceStorage.getUserToken() != null) {
                    binding.viewPager.setCurrentItem(3, false)
                    return true
                } else {
                    viewModel.triggerRegisterEvent()
                }
            }
        }
        return false
    }

    private fun updateNotificationBadge(count: Int) {
        notificationBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Returns true at once when a token exists. Otherwise it parks the link, shows a warning, and
     * on confirmation opens sign-in or registration depending on whether this device has signed in
     * before. It returns false so the caller skips its action.
     */
    private fun ensureSignedIn(uri: Uri): Boolean {
        if (preferenceStorage.getUserToken() != null) {
            return true
        }

        pendingDeepLink = uri
        messageDialogDispatcher.show(this, getString(R.string.warning_navigating_register)) {
            if (preferenceStorage.hasSignedInBefore()) {
                startActivity(SignInActivity.createIntent(this@MainActivity, gotoSignIn = true))
            } else {
                viewModel.triggerRegisterEvent()
            }
        }
        return false
    }

    private fun openFavouriteReaders() {
        startActivity(Intent(this, FavouriteReaderActivity::class.java))
    }

    /**
     * Holds at most one link awaiting sign-in; a newer parked link replaces an older one, and
     * onResume clears it after replaying it.
     */
    private var pendingDeepLink: Uri? = null
    private lateinit var mainAdapter: MainPagerAdapter
    /**
     * Each entry is a factory, so every call creates a new fragment; FragmentStateAdapter requires
     * createFragment to return a fresh instance.
     */
    companion object {
        // Pager pages, in bottom navigation order: home, shop, inbox, profile
        private val tabFragments = arrayOf<() -> Fragment>(
            { HomeFragment() },
            { ShopFragment() },
            { InboxFragment() },
            { ProfileFragment() },
        )
    }
    /**
     * Page count always equals the number of tab factories, which is four; positions outside 0 to
     * 3 would index past the array.
     */
    inner class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = tabFragments.size
        override fun createFragment(position: Int): Fragment {
            return tabFragments[position]()
        }
    }

    /**
     * Assigned at the start of onCreate; the receivers, callbacks and deep link handling all read
     * it and depend on that assignment having run.
     */
    lateinit var binding: ActivityMainBinding
}
