/*
 * Turns the configured local notifications into AlarmManager alarms that broadcast to
 * AlarmBroadcastReceiver. Each alarm carries the notification's id, day, message and deep link as
 * extras. schedule() reads the ids already shown from PreferenceStorage and skips those. Each
 * notification's id is also its PendingIntent request code.
 */
package com.weldetec.kahvefali.util.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.model.LocalNotification
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeParseException

/**
 * Schedules the app config's local notifications: each one [LocalNotification.day] days from today
 * at its [LocalNotification.time] ("HH:mm"), shown by AlarmBroadcastReceiver. A notification whose id
 * was already shown is not scheduled again, and nothing is scheduled while notifications are off.
 */
class LocalNotificationScheduler(
    private val context: Context,
    private val notifications: List<LocalNotification>?,
    private val preferenceStorage: PreferenceStorage
) {
    fun schedule() {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // A null list of shown ids counts as none shown; the set makes each membership check
        // constant-time.
        val shown = preferenceStorage.notificationIds.orEmpty().toSet()
        notifications.orEmpty().filter { it.id !in shown }.forEach { notification ->
            val time = try {
                LocalTime.parse(notification.time)
            } catch (e: DateTimeParseException) {
                // A time that does not parse as an ISO local time such as "09:00" skips only this
                // notification; the rest are still scheduled.
                return@forEach
            }
            // A day of 2 with time "09:00" fires at 09:00 two days after today, in the device's
            // time zone; a day of 0 with a time already past gives a moment in the past.
            val triggerAt = LocalDate.now().plusDays(notification.day.toLong()).atTime(time)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            val intent = Intent(context, AlarmBroadcastReceiver::class.java)
                .putExtra("notification_id_extra", notification.id)
                .putExtra("notification_day_extra", notification.day)
                .putExtra("notification_message_extra", notification.message)
                .putExtra("notification_deep_link_extra", notification.deepLink)
            // Reusing the id as request code with FLAG_UPDATE_CURRENT gives the same PendingIntent
            // for the same notification, so a new alarm replaces the earlier one instead of adding
            // a second.
            val pending = PendingIntent.getBroadcast(
                context, notification.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // set is inexact, so the system may deliver the alarm later than triggerAt.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pending)
        }
    }
}
