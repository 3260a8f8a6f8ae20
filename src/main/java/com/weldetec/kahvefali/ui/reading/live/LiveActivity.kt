/*
 * Hosts a live reading session with a reader, swapping chat, call, shop and permission fragments
 * in one container as the LiveViewModel emits one-shot events. The reader arrives either as a full
 * serialized Reader or only as an id, and the resolved id is passed to the view model. The view
 * model owns the session, which this activity resumes, pauses and disconnects with its own
 * lifecycle. A battery receiver forwards charge readings while the activity is resumed. Call
 * permissions are requested as a chain, Bluetooth connect first and then phone state, and the
 * outcome is reported back for the pending call id.
 */
package com.weldetec.kahvefali.ui.reading.live

import android.Manifest
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.weldetec.kahvefali.ui.common.BaseActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.databinding.ActivityLiveBinding
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.SignalData
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.permission.live.LivePermissionFragment
import com.weldetec.kahvefali.ui.reading.live.callrequest.CallRequestFragment
import com.weldetec.kahvefali.ui.reading.live.dialogs.LiveConfirmationDialog
import com.weldetec.kahvefali.ui.reading.live.dialogs.LiveDialogType
import com.weldetec.kahvefali.ui.shop.ShopFragment
import com.weldetec.kahvefali.ui.signin.RegisterActivity
import com.weldetec.kahvefali.widget.ActivityTracker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class LiveActivity(
) : BaseActivity() {

    // region Private state

    private val viewModel: LiveViewModel by viewModels()

    lateinit var binding: ActivityLiveBinding

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    @Inject
    lateinit var confirmationDialogDispatcher: ConfirmationDialogDispatcher

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    private var reader: Reader? = null

    /**
     * Is -1 when the intent has no reader id extra, as with createReaderIntent, and -1 is the
     * value onCreate tests to decide that no reader was given.
     */
    private val readerId: Int
        get() = intent.getIntExtra(EXTRA_READER_ID, -1)

    // endregion

    // region BroadcastReceiver

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    // The raw level and scale are passed on unchanged, so a level of 45 on a scale
                    // of 100 reaches the view model as (45, 100). If an extra is missing, the
                    // defaults of 0 and 100 apply.
                    val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    viewModel.onBatteryChanged(level, scale)
                }
            }
        }
    }

    /**
     * Guards both registerReceiver and unregisterReceiver, because Android throws when
     * unregistering a receiver that is not registered. Several paths here can try to unregister:
     * closeEvent, onDestroy, or both.
     */
    private var receiverRegistered = false

    // endregion

    // region Activity Results

    private var pendingCallId = 0

    /**
     * The permission callback receives only the grant flag, so the call id is read from
     * pendingCallId, which requestBluetoothPermission sets before launching. A grant moves on to
     * the phone state request; a denial ends the chain.
     */
    private val bluetoothPermissionLauncer =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                requestPhoneStatePermission()
            } else {
                viewModel.handlePermissionResult(pendingCallId, false)
            }
        }

    /**
     * Last step of the chain: the call id is reported as allowed only when both permissions were
     * granted.
     */
    private val phoneStatePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                viewModel.handlePermissionResult(pendingCallId, true)
            } else {
                viewModel.handlePermissionResult(pendingCallId, false)
            }
        }

    // endregion

    // region Lifecycle Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live)
        // A present extra that does not deserialize as a Reader throws instead of falling back to
        // the id path.
        if (intent.hasExtra(EXTRA_READER)) {
            reader = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(EXTRA_READER, Reader::class.java)
            } else {
                @Suppress("DEPRECATION") intent.getSerializableExtra(EXTRA_READER) as? Reader
            } ?: throw NullPointerException("reader is null")
        }

        viewModel.setNavigatedFromChatBot(intent.getIntExtra(EXTRA_NAVIGATED_FROM_CHAT_BOT_ID, -1))

        // The activity is registered with ActivityTracker only while the session is muted, and is
        // unregistered when it unmutes.
        viewModel.isMuted.observe(this) { isMuted ->
            if (isMuted) {
                ActivityTracker.getInstance().register(this)
            } else {
                ActivityTracker.getInstance().unregister(this)
            }
        }

        viewModel.openShopEvent.observe(this, EventObserver { showShopFragment() })

        viewModel.readerJoinedEvent.observe(this, EventObserver {
            showCallFragment()
        })

        viewModel.newSignal.observe(this, EventObserver { data -> showChatFragment(data) })

        viewModel.endCallEvent.observe(this, EventObserver {
            popCallFragment()
        })

        // The permission explanation is added over the current fragment with a back stack entry,
        // so pressing back removes it and shows the fragment beneath again.
        viewModel.permissionMessages.observe(this, EventObserver { message ->
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.animator.fade_in, R.animator.fade_out
            ).addToBackStack(null).add(R.id.live_container, LivePermissionFragment.createInstance(message)).commit()
        })

        // The result is posted to the main looper with a 100 ms delay instead of being handled
        // inside the observer.
        viewModel.callPermissionsGranted.observe(this, EventObserver { callId ->
            Handler(Looper.getMainLooper()).postDelayed({
                viewModel.handlePermissionResult(callId, true)
            }, 100)
        })

        viewModel.callPermissionsRefused.observe(this, EventObserver { callId ->
            viewModel.handlePermissionResult(callId, false)
        })

        viewModel.permissionWarningEvents.observe(this, EventObserver { resource: Int ->
            messageDialogDispatcher.show(this, getString(resource))
        })

        viewModel.messageText.observe(this, EventObserver { message: String ->
            messageDialogDispatcher.show(this, message)
        })

        viewModel.serverError.observe(this, EventObserver { serverMessage ->
            messageDialogDispatcher.show(
                context = this,
                message = serverMessage?.localizedMessage?.localString(preferenceStorage)
                    ?: getString(R.string.warning_server_error)
            )
        })

        // In this case the session is disconnected only when the user confirms the dialog. The two
        // closing cases below disconnect at once and only wait for the dialog before finishing.
        viewModel.closingText.observe(this, EventObserver { message ->
            messageDialogDispatcher.show(
                context = this,
                message = message ?: "",
                onClick = {
                    disconnectSession()
                    finish()
                }
            )
        })

        viewModel.closingServerError.observe(this, EventObserver { serverMessage ->
            disconnectSession()
            messageDialogDispatcher.show(
                this, serverMessage?.localizedMessage?.localString(preferenceStorage)
                    ?: getString(R.string.warning_server_error)
            ) {
                finish()
            }
        })

        viewModel.closingMessage.observe(this, EventObserver { resource: Int ->
            disconnectSession()
            messageDialogDispatcher.show(this, getString(resource)) {
                finish()
            }
        })

        // A credit warning is dropped while LiveChatFragment fills the container. Warnings from
        // dialogEvents are always shown.
        viewModel.dialogMessages.observe(this, EventObserver { type: LiveDialogType ->
            if (type == LiveDialogType.CREDIT_WARNING &&
                supportFragmentManager.findFragmentById(R.id.live_container) is LiveChatFragment) {
                return@EventObserver
            }
            LiveConfirmationDialog.createInstance(type)
                .show(supportFragmentManager, "dialog_live_confirmation")
        })

        viewModel.dialogEvents.observe(this, EventObserver { type: LiveDialogType ->
            LiveConfirmationDialog.createInstance(type)
                .show(supportFragmentManager, "dialog_live_confirmation")
        })

        viewModel.confirmDialogEvents.observe(this, EventObserver { params ->
            confirmationDialogDispatcher.show(this, params)
        })

        viewModel.signInRequired.observe(this, EventObserver {
            startActivity(RegisterActivity.createIntent(this))
        })

        viewModel.closeEvent.observe(this, EventObserver {
            unregisterBatteryReceiver()
        })

        Timber.tag("LiveActivity").d("r: ${reader?.id ?: readerId}")
        viewModel.setSupport(intent.getBooleanExtra(EXTRA_IS_SUPPORT, false))
        // With neither an id nor a Reader there is nothing to connect to, so the activity closes.
        // setReader below still runs, with an id of -1.
        if (readerId == -1 && reader == null) {
            Timber.tag("LiveActivity").w("Reader not specified")
            finish()
        } else if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.animator.fade_in, R.animator.fade_out
            ).add(R.id.live_container, LiveChatFragment()).commit()
        }
        // The id of a serialized Reader takes precedence over the id extra.
        viewModel.setReader(reader?.id ?: readerId, reader)

        viewModel.askCallPermissionsEvent.observe(this, EventObserver { callId: Int ->
            requestBluetoothPermission(callId)
        })
    }

    override fun onResume() {
        super.onResume()
        // Does nothing while no session exists or after disconnectSession has cleared it.
        viewModel.session?.onResume()
        if (!receiverRegistered) {
            // The registration lasts past onPause. It is removed only by closeEvent or onDestroy,
            // and onResume registers again after closeEvent.
            registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            receiverRegistered = true
        }

        val notificationManager: NotificationManager =
            ContextCompat.getSystemService(
                this, NotificationManager::class.java
            ) ?: throw Exception("Notification Manager not found.")

        // Cancels the notification whose id is the hash of this string with the resolved reader id
        // in it. The same reader id always yields the same id, and no tag is passed.
        notificationManager.cancel("binnaz://live?readerId=${reader?.id ?: readerId}".hashCode())
    }

    override fun onPause() {
        super.onPause()
        viewModel.session?.onPause()
        // Unregisters whether or not the session is muted.
        ActivityTracker.getInstance().unregister(this)
    }

    override fun onDestroy() {
        // The session is disconnected (unless a configuration change keeps it in the view model,
        // which disconnects it when cleared) and the receiver removed before the superclass tears
        // the activity down.
        if (!isChangingConfigurations) disconnectSession()
        unregisterBatteryReceiver()
        super.onDestroy()
    }

    // endregion

    // region Private Methods

    private fun disconnectSession() {
        viewModel.session?.disconnect()
        // Clearing the session makes later disconnectSession, onResume and onPause calls skip it
        // through the safe call, so calling it twice is harmless.
        viewModel.setOpenTokSession(null)
    }

    private fun showCallFragment() {
        // The check stops repeated readerJoinedEvents from stacking several call fragments.
        // Because the call fragment replaces the container with a back stack entry,
        // popCallFragment brings back what was shown before it.
        if (supportFragmentManager.findFragmentById(R.id.live_container) !is LiveCallFragment) {
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                .addToBackStack(null)
                .replace(R.id.live_container, LiveCallFragment())
                .commit()
        }
    }

    private fun popCallFragment() {
        // Pops only when a call or call request fragment is on top, so an end-call event cannot
        // remove the chat or shop screen.
        if (supportFragmentManager.findFragmentById(R.id.live_container) is LiveCallFragment
            || supportFragmentManager.findFragmentById(R.id.live_container) is CallRequestFragment
        ) {
            supportFragmentManager.popBackStack()
        }
    }

    private fun showChatFragment(data: SignalData) {
        // The chat fragment is added above the current one, not put in its place. When only an id
        // was passed, the reader name is empty.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
            .addToBackStack(null)
            .add(
                R.id.live_container,
                ChatFragment.createInstance(data, reader?.name ?: "")
            )
            .commit()
    }

    private fun showShopFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
        // Over a call fragment no back stack entry is added, so the shop takes the call fragment's
        // place. Pressing back then pops past both, to the entry below the call. From any other
        // fragment, pressing back returns to it.
        if (supportFragmentManager.findFragmentById(R.id.live_container) !is LiveCallFragment) {
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.replace(R.id.live_container, ShopFragment.createInstance(true))
            .commit()
    }

    private fun requestBluetoothPermission(callId: Int) {
        // Must be set before launch, because both permission callbacks read it.
        pendingCallId = callId
        bluetoothPermissionLauncer.launch(Manifest.permission.BLUETOOTH_CONNECT)
    }

    private fun requestPhoneStatePermission() {
        phoneStatePermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
    }

    private fun unregisterBatteryReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(batteryReceiver)
            receiverRegistered = false
        }
    }

    // endregion

    companion object {

        private const val EXTRA_READER_ID = "READER_ID"

        private const val EXTRA_IS_SUPPORT = "IS_SUPPORT"

        private const val EXTRA_READER = "READER"

        private const val EXTRA_NAVIGATED_FROM_CHAT_BOT_ID = "NAVIGATED_FROM_CHAT_BOT_ID"

        fun createIntent(
            context: Context,
            readerId: Int,
            isSupport: Boolean = false,
            navigatedFromChatBotId: Int = -1
        ): Intent =
            Intent(context, LiveActivity::class.java).apply {
                // The Reader extra is left unset, so onCreate takes the id path, and the session
                // opens without a reader name.
                putExtra(EXTRA_READER_ID, readerId)
                putExtra(EXTRA_IS_SUPPORT, isSupport)
                putExtra(EXTRA_NAVIGATED_FROM_CHAT_BOT_ID, navigatedFromChatBotId)
            }

        fun createReaderIntent(context: Context, reader: Reader): Intent =
            Intent(context, LiveActivity::class.java).apply {
                // The id extra is left unset, so readerId reads -1 and the Reader's own id is
                // used. The support flag defaults to false and the chat bot id to -1.
                putExtra(EXTRA_READER, reader)
            }
    }
}
