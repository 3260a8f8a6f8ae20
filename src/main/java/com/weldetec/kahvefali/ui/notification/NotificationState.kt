package com.weldetec.kahvefali.ui.notification

/** Whether campaign and new-reader notifications are on, as the notification settings show them. */
data class NotificationState(val campaign: Boolean, val newReader: Boolean)
