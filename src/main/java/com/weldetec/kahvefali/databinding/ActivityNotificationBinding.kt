/*
 * Shows the notification settings once, when a ViewModel is set, by copying its current state into
 * the two switches. The Impl subclass adds nothing.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.notification.NotificationViewModel

/** Binding of activity_notification: the switches show the ViewModel's notification state. */
open class ActivityNotificationBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val campaignSwitch: SwitchCompat = root.findViewById(R.id.campaign_switch)
    val newReadSwitch: SwitchCompat = root.findViewById(R.id.new_read_switch)

    var viewModel: NotificationViewModel? = null
        set(value) {
            field = value
            // The value is read only once: later changes are not shown, and with no value yet the
            // switches keep their layout state. Toggling a switch does not write back.
            value?.notificationState?.value?.peekContent()?.let {
                campaignSwitch.isChecked = it.campaign
                newReadSwitch.isChecked = it.newReader
            }
        }
}

/** The mapper's name for the binding of activity_notification. */
class ActivityNotificationBindingImpl(component: DataBindingComponent?, root: View) :
    ActivityNotificationBinding(component, root)
