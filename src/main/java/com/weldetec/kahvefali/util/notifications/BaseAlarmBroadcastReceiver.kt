/*
 * Before an alarm is handled, onReceive fetches PreferenceStorage from AppContainer and assigns it
 * when this receiver is an AlarmBroadcastReceiver. A subclass that overrides onReceive must call
 * super before it reads the storage.
 */
package com.weldetec.kahvefali.util.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage

/** Gives the alarm receiver the app's storage before it handles an alarm. */
abstract class BaseAlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        (this as? AlarmBroadcastReceiver)?.preferenceStorage = AppContainer.get().get(PreferenceStorage::class.java)
    }
}
