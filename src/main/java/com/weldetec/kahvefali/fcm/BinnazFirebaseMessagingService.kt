/*
 * Turns incoming Firebase Cloud Messaging messages into on-device notifications. Messages whose
 * data marks them as coming from Insider go to that SDK. Other data messages, or a plain
 * notification payload when there is no data, go through showNotification. That method creates the
 * channel, picks the tap target by whether the app is in the foreground, and keys the
 * PendingIntent, group and notification id on the deep link's hash code. For "live" deep links,
 * messages are stored in preferenceStorage so each new notification lists all of them. New tokens
 * are passed to tokenUpdater.
 */
package com.weldetec.kahvefali.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.ui.LauncherActivity
import com.weldetec.kahvefali.ui.MainActivity
import com.bumptech.glide.Glide
import com.google.firebase.messaging.RemoteMessage
import com.useinsider.insider.Insider
import javax.inject.Inject
import timber.log.Timber

class BinnazFirebaseMessagingService: BaseMessagingService() {
    @Inject lateinit var tokenUpdater: TokenUpdater
    @Inject lateinit var preferenceStorage: PreferenceStorage

    /**
     * Runs before every notification on Android O and later; registering an existing channel id
     * again does not change its importance.
     */
    private fun createChannel(manager: NotificationManager) {
        val channelId = getString(R.string.channel_id)
        val channelName = getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        manager.createNotificationChannel(channel)
    }

    /**
     * Replaces every "{_name_}" with the stored user's name, or with an empty string when there is
     * no user; names longer than limit keep their first eight characters plus "...", so
     * "Alexandrina" (11) becomes "Alexandr...".
     */
    private fun personalizeMessage(message: String): String {
        var personalMessage = message
        if (message.contains("{_name_}")) {
            var name = preferenceStorage.user?.name ?: ""
            if (name.length > limit) {
                name = name.substring(startIndex = 0, endIndex = limit.minus(other = 2))
                name += "..."
            }
            personalMessage = message.replace(oldValue = "{_name_}", newValue = name)
        }
        return personalMessage
    }

    /**
     * A non-empty data payload always wins; the notification payload is read only when data is
     * null or empty.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (!remoteMessage.data.isNullOrEmpty()) {
            Timber.d("Message data payload: ${remoteMessage.data}")
            // Insider messages are handed off completely, and no local notification is built for
            // them.
            if(remoteMessage.data.containsKey("source") && remoteMessage.data["source"]=="Insider"){
                Insider.Instance.handleFCMNotification(applicationContext, remoteMessage)
            }else{
                val title = remoteMessage.data["title"]
                val body = remoteMessage.data["message"]
                val link = remoteMessage.data["deepLink"]
                val imageUrl = remoteMessage.data["icon_url"]

                // Data messages without a body are dropped, and a missing deepLink falls back to
                // the homepage; imageUrl goes in positionally as largeIconUrl, not artUrl.
                if (body.isNullOrEmpty()) return
                val deepLink = if (link.isNullOrEmpty()) "exampleapp://homepage" else link
                showNotification(title, personalizeMessage(body), deepLink, imageUrl)
            }

        } else{
            // Here the payload image becomes the big picture rather than the large icon, and the
            // deep link is always the homepage.
            remoteMessage.notification?.let {
                Timber.d("Message notification payload: $it")
                val title = it.title
                val message = it.body
                val artUrl = it.imageUrl
                showNotification(
                    title = title,
                    message = message,
                    deepLink = "exampleapp://homepage",
                    artUrl = artUrl
                )
            }
        }
    }

    override fun onNewToken(token: String) {
        Timber.d("Refreshed token: $token")
        tokenUpdater.updateToken(token)
    }

    private fun showNotification(
        title: String?,
        message: String?,
        deepLink: String,
        largeIconUrl: String? = null,
        artUrl: Uri? = null
    ) {

        // Throws if the system gives no NotificationManager, so nothing is posted.
        val manager = ContextCompat.getSystemService(this@BinnazFirebaseMessagingService, NotificationManager::class.java)
            ?: throw Exception("Notification Manager not found.")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createChannel(manager)

        val intent: Intent
        // Below STARTED means no activity is visible, so the tap opens LauncherActivity with
        // CLEAR_TOP instead of MainActivity.
        if(ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED).not()) {
            intent = Intent(this, LauncherActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }else{
            // App is in the foreground: let the running screens react to the notification
            val openScreenIntent = Intent("BROADCAST_NOTIFICATION")
            if(Uri.parse(deepLink).host != "readings"){
                if(Uri.parse(deepLink).host == "live") openScreenIntent.putExtra("updateInboxCount", true)
            }else openScreenIntent.putExtra("updateInboxCount", true)
            openScreenIntent.putExtra("deepLink", deepLink)
            LocalBroadcastManager.getInstance(this).sendBroadcast(openScreenIntent)
            intent = Intent(applicationContext, MainActivity::class.java)
        }


        // Both branches hand the deep link to the opened activity under the same extra key.
        intent.putExtra("deepLink", deepLink)

        // FLAG_ONE_SHOT lets the intent fire only once; FLAG_IMMUTABLE is added only from Android
        // R.
        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
        } else PendingIntent.FLAG_ONE_SHOT

        // Using the deep link's hash as request code gives each deep link its own PendingIntent
        // slot.
        val pendingIntent = PendingIntent.getActivity(
            this, deepLink.hashCode(), intent, pendingIntentFlag
        )

        // For "live" links the new message is saved first, so the InboxStyle built from
        // getLiveMessages already contains it.
        val notificationBigImageStyle: NotificationCompat.Style = if (Uri.parse(deepLink).host == "live"){
            preferenceStorage.addLiveMessage(deepLink, message.orEmpty())
            NotificationCompat.InboxStyle().also {
                preferenceStorage.getLiveMessages(deepLink)?.toList()?.forEach { message -> it.addLine(message) }
            }
        }else{
            artUrl?.let {
                // submit().get() blocks this thread until Glide finishes; on any failure, or with
                // no artUrl, the style falls back to BigTextStyle with the message.
                val artTarget = Glide.with(applicationContext).asBitmap().load(it).submit()
                try {
                    val artImage = artTarget.get()
                    NotificationCompat.BigPictureStyle().bigPicture(artImage)
                } catch (e: Exception) {
                    Timber.tag("BinnazFirebaseMessagin").d(e)
                    NotificationCompat.BigTextStyle().bigText(message)
                }
            } ?: NotificationCompat.BigTextStyle().bigText(message)
        }

        val builder = NotificationCompat.Builder(this@BinnazFirebaseMessagingService, getString(R.string.channel_id))
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentTitle(title ?: getString(R.string.app_name))
            .setContentText(message)
            .setGroup(deepLink)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setAutoCancel(true)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setColor(ContextCompat.getColor(this, R.color.purple))
            .setStyle(notificationBigImageStyle)
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)

        // The icon is loaded the same blocking way and circle-cropped; a failure is only logged
        // and the notification is still posted.
        largeIconUrl?.let {
            val iconTarget = Glide.with(applicationContext).asBitmap().load(it).circleCrop().submit()
            try {
                val image = iconTarget.get()
                builder.setLargeIcon(image)
            } catch (e: Exception) {
                Timber.tag("BinnazFirebaseMessagin").d(e)
            }
        }

        // Reusing deepLink.hashCode() as the id means a new message for the same deep link
        // replaces the earlier notification instead of adding one.
        manager.notify(deepLink.hashCode(), builder.build())
    }

    private companion object {
        /**
         * Longest name personalizeMessage keeps intact; longer ones are cut to limit minus two
         * characters.
         */
        const val limit = 10
    }
}
