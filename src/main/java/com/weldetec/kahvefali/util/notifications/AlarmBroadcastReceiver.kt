/*
 * Turns an alarm broadcast into a user notification and records which alarm fired. onReceive
 * checks the enabled switch, then reads the id, day, message and optional deep-link extras. Only
 * when the id, day and message are all present does showNotification post a notification that
 * opens LauncherActivity. After that, the id is appended to the list kept in preferenceStorage.
 * That field must be assigned before such a broadcast arrives.
 */
package com.weldetec.kahvefali.util.notifications

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.ui.LauncherActivity

import timber.log.Timber

class AlarmBroadcastReceiver : BaseAlarmBroadcastReceiver() {

    /**
     * When set to false, broadcasts are still logged and passed to the base receiver, but nothing
     * is shown or stored.
     */
    @JvmField
    var enabled = true
    /**
     * Only read after a notification has been shown; if it is unassigned at that point, the
     * lateinit access throws.
     */
    lateinit var preferenceStorage: PreferenceStorage

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        Timber.d("Alarm received")
        if (enabled && context != null && intent != null) {
            // -1 marks a missing extra, so a real id or day of -1 is treated as absent and the
            // alarm is dropped silently.
            val id = intent.getIntExtra("notification_id_extra", -1)
            if (id != -1) {
                val day = intent.getIntExtra("notification_day_extra", -1)
                if (day != -1) {
                    val message =
                        intent.getStringExtra("notification_message_extra")
                    if (message != null) {
                        // The deep link is optional; a null value just means the launched activity
                        // gets no "deepLink" extra.
                        val deepLink =
                            intent.getStringExtra("notification_deep_link_extra")
                        showNotification(context, message, day, deepLink)
                        // Runs only after showNotification returns, so if no NotificationManager
                        // is found and that call throws, the id is not recorded.
                        addNotificationId(preferenceStorage, id)
                    }
                }
            }
        }
    }

    private fun addNotificationId(storage: PreferenceStorage, id: Int) {
        // Appends without checking for duplicates, so an alarm that fires twice with id 7 stores 7
        // twice.
        val currentIds = storage.notificationIds.orEmpty().toMutableList()
        currentIds.add(id)

        storage.notificationIds = currentIds.toTypedArray()
    }

    /**
     * Called again on each notification; the channel id comes from resources, so every call
     * targets the same channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(context: Context, notificationManager: NotificationManager) {
        val channel = NotificationChannel(
            context.getString(R.string.channel_id),
            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(channel)
    }

    private fun showNotification(
        context: Context,
        message: String,
        requestCode: Int,
        deepLink: String?
    ) {
        Timber.tag("AlarmBroadcastReceiver").i("Showing notification: $message")
        val notificationManager =
            ContextCompat.getSystemService(context, NotificationManager::class.java)
                ?: throw Exception("Notification Manager not found.")

        // Channels exist only from Android O, and on those versions the builder's channel id must
        // already be registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, notificationManager)
        }

        val contentIntent = Intent(context, LauncherActivity::class.java)
        Timber.tag("AlarmBroadcastReceiver").d("deepLink: $deepLink")
        if (deepLink != null) {
            contentIntent.putExtra("deepLink", deepLink)
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing LauncherActivity to the top instead of
        // stacking a second one above it.
        contentIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        val pendingIntentFlags =
            when {
                // On Android R and later the intent is also marked immutable; on every version it
                // can be sent only once.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                else -> PendingIntent.FLAG_ONE_SHOT
            }

        // The day is the request code, so two alarms for day 3 share one PendingIntent slot.
        val pending = PendingIntent.getActivity(
            context,
            requestCode,
            contentIntent,
            pendingIntentFlags
        )

        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(message)
        val notification = NotificationCompat.Builder(
            context, context.getString(R.string.channel_id)
        )
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setColor(ContextCompat.getColor(context, R.color.purple))
            .setStyle(bigTextStyle)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .build()

        // The day doubles as the notification id, so a second alarm for day 3 replaces the first
        // one's notification instead of adding another.
        notificationManager.notify(requestCode, notification)
    }
}
