package com.weldetec.kahvefali.fcm

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.startup.InitializationProvider
import java.time.Duration
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.stub.AccountArea
import com.weldetec.kahvefali.ui.LauncherActivity
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.util.notifications.AlarmBroadcastReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val preferenceStorage get() = AppContainer.get().get(PreferenceStorage::class.java)
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /**
     * Every call sets up a new service instance; the Bundle entries become the message's data map.
     */
    private fun push(vararg data: Pair<String, String>) = Robolectric.setupService(BinnazFirebaseMessagingService::class.java)
        .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }))

    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun pushShowsTheMessageWithTheUsersNameAndOpensItsLink() {
        // The 12-letter name replaces the {_name_} placeholder and is cut to its first 8 letters
        // followed by ..., as the text assertion below shows.
        preferenceStorage.user = Gson().fromJson("""{"id":1,"isim":"Alexandrinas"}""", User::class.java)
        push("title" to "Hi", "message" to "Hello {_name_}", "deepLink" to "binnaz://readings")
        // A push with a title but no message adds no notification, so single() still finds exactly
        // one.
        push("title" to "Empty")
        val shown = notifications.single()
        assertEquals("Hello Alexandr...", shown.text())
        val opens = shadowOf(shown.contentIntent).savedIntent
        // The notification opens the launcher, and the link is passed as the deepLink extra.
        assertEquals(LauncherActivity::class.java.name, opens.component!!.className)
        assertEquals("binnaz://readings", opens.getStringExtra("deepLink"))
    }

    @Test
    fun pushWhileTheAppIsOpenAsksTheMainScreenToRefreshTheInboxCount() {
        var broadcast: Intent? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcast = intent }
        }, IntentFilter("BROADCAST_NOTIFICATION"))
        // The system creates the manifest's startup provider, which runs its initializers; Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        push("message" to "Your reading is ready", "deepLink" to "binnaz://readings")
        awaitUntil { broadcast != null }
        // The process stays "started" for later tests unless its screen stops.
        main.pause().stop()
        // idleFor advances the main looper's clock by one second, so delayed tasks posted during
        // the stop also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(broadcast!!.getBooleanExtra("updateInboxCount", false))
        // While the main screen is running, the notification opens MainActivity directly instead
        // of the launcher.
        assertEquals(MainActivity::class.java.name, shadowOf(notifications.single().contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun livePushesToOneLinkKeepEveryLine() {
        push("message" to "Are you there?", "deepLink" to "binnaz://live?readerId=1")
        push("message" to "I am waiting", "deepLink" to "binnaz://live?readerId=1")
        // Both pushes share one link, so they fold into a single notification whose inbox-style
        // lines keep each message, in arrival order.
        val lines = notifications.single().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.map { it.toString() }
        assertEquals(listOf("Are you there?", "I am waiting"), lines)
    }

    @Test
    fun newTokenReachesTheServer() {
        // The server user's token matches the saved one, so the upload is tied to this user's id.
        val user = server.newUser("a@b.c", "pw", "Ayla").apply { token = "token" }
        preferenceStorage.saveUserToken("token")
        Robolectric.setupService(BinnazFirebaseMessagingService::class.java).onNewToken("device-token")
        // The upload is not checked at once: awaitUntil waits until the server has recorded it.
        awaitUntil { server.area<AccountArea>().pushTokens[user.id] == "device-token" }
    }

    @Test
    fun configsLocalNotificationIsScheduledShownAndNotScheduledAgain() {
        // runBlocking makes the config sync finish before the main screen starts.
        runBlocking { AppContainer.get().get(AppConfigRepository::class.java).sync() }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarm = alarms.single()
        // Delivers the alarm's saved broadcast straight to the receiver instead of waiting for the
        // alarm time.
        AlarmBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        assertEquals("Your readers are waiting for you.", notifications.single().text())
        assertEquals("binnaz://homepage", shadowOf(notifications.single().contentIntent).savedIntent.getStringExtra("deepLink"))

        app.getSystemService(AlarmManager::class.java).cancel(alarm.operation)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // After the alarm is cancelled and the main screen starts again, no alarm is scheduled, so
        // the notification is set only once.
        assertTrue(alarms.isEmpty())
    }
}
