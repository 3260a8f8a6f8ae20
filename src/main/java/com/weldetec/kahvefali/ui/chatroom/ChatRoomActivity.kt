/*
 * Runs the chat room screen. It reads a ChatRoomInit from the launching intent and shows either
 * the init fragment or the live chat fragment in one container, then reacts to one-shot events
 * from ChatRoomViewModel. Those events swap fragments, show dialogs or leave the screen. Lifecycle
 * callbacks drive the view model's session: it is paused and resumed with the activity, the chat
 * starts on resume when there is no socket and no blocking dialog, and it is disconnected on a
 * real destroy. The reconnect countdown and several dialog references are kept in fields so later
 * events can dismiss or query them.
 */
package com.weldetec.kahvefali.ui.chatroom

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import androidx.activity.viewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.chatroom.live.ChatRoomLiveFragment
import com.weldetec.kahvefali.ui.chatroom.live.EndChatStatisticDialog
import com.weldetec.kahvefali.ui.chatroom.live.GuestChatStatisticDialog
import com.weldetec.kahvefali.ui.chatroom.live.MessageWithIconDialog
import com.weldetec.kahvefali.ui.chatroom.live.ReaderReconnectDialog
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.PrivateChatAcceptedDialog
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailParams
import com.weldetec.kahvefali.ui.reading.live.LiveActivity
import com.weldetec.kahvefali.ui.signin.RegisterActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity
import dagger.hilt.android.AndroidEntryPoint
import java.util.Formatter
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@AndroidEntryPoint
class ChatRoomActivity : BaseActivity() {

    /**
     * The view model outlives configuration changes and holds the session, socket, room id and
     * reader data that the observers below read.
     */
    val viewModel: ChatRoomViewModel by viewModels()
    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher
    @Inject
    lateinit var confirmationDialogDispatcher: ConfirmationDialogDispatcher
    @Inject
    lateinit var sessionStore: PreferenceStorage

    /**
     * At most one reconnect countdown is tracked at a time, and cancelReconnectTimer also clears
     * this reference.
     */
    private var reconnectTimer: CountDownTimer? = null
    /**
     * Kept so the reconnect and roomActive events can dismiss the dialog that is currently open.
     */
    private var reconnectDialog: ReaderReconnectDialog? = null
    private var privateChatDialog: PrivateChatAcceptedDialog? = null
    /**
     * The statistic, private chat and message dialogs are the ones isAnyDialogShowing checks; the
     * reconnect dialog and the transfer dialog are not counted.
     */
    private var statisticDialog: EndChatStatisticDialog? = null
    private var messageDialog: MessageWithIconDialog? = null

    /**
     * Every argument is optional. All of them are packed into one serializable ChatRoomInit extra,
     * which onCreate must find or it throws.
     */
    companion object Navigator {
        fun createIntent(
            context: Context,
            sessionId: String? = null,
            activeCategory: FeedCategory.FeedCategoryKey? = null,
            readerId: Int? = null,
            searchText: String? = null
        ) = Intent(context, ChatRoomActivity::class.java).apply {
            // This key must match the one onCreate reads back.
            putExtra("chat_room_init",
                ChatRoomInit(sessionId, activeCategory, readerId, searchText)
            )
        }
    }

    private fun cancelReconnectTimer() {
        reconnectTimer?.cancel()
        reconnectTimer = null
    }

    /**
     * The session is disconnected and dropped, then the socket is cleared, so a later onResume
     * that sees no socket starts a fresh chat.
     */
    private fun endSession() {
        viewModel.session?.disconnect()
        viewModel.session = null
        viewModel.clearSocketIfNeeded()
    }

    /**
     * onResume uses this to avoid restarting the chat while one of these dialogs asks the user to
     * decide something.
     */
    private fun isAnyDialogShowing(): Boolean {
        return statisticDialog?.dialog?.isShowing == true ||
            privateChatDialog?.dialog?.isShowing == true ||
            messageDialog?.dialog?.isShowing == true
    }

    private fun navigateToLive() {
        // readerId must be set by the time the private chat is approved, because the cast requires
        // an Int.
        startActivity(LiveActivity.createIntent(this, viewModel.readerId as Int))
        // A back stack entry exists only when the live fragment was pushed by joinRoomListing.
        // Popping it returns to the listing and flags liveReturned; otherwise the activity closes.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            viewModel.liveReturned.value = true
        } else {
            finish()
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK removes every activity in the task, so back from home
     * cannot return to the chat room.
     */
    private fun navigateToHome() {
        finish()
        startActivity(Intent(this, MainActivity::class.java)
            .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK.or(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }

    /**
     * When readerReturned is true, the room is relaunched with only the current category and no
     * session id, so the init screen shows again. When it is false, the user goes home.
     */
    private fun navigateAfterPrivateChat(readerReturned: Boolean) {
        if (readerReturned) {
            finish()
            startActivity(createIntent(
                this,
                activeCategory = viewModel.roomCategory.value
            ))
        } else {
            navigateToHome()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_room_list)

        // From API 33 the typed overload is used; older versions use the untyped call and a safe
        // cast.
        val args: ChatRoomInit? =
            if(Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra("chat_room_init", ChatRoomInit::class.java)
            else intent.getSerializableExtra("chat_room_init") as? ChatRoomInit

        // This throws when the activity was started without an intent from createIntent.
        val chatRoomInit = args ?: throw IllegalStateException("Missing arguments!")

        // with a session id, go straight to the live chat; otherwise show the init screen
        if (savedInstanceState != null) {
            // A recreated activity keeps the fragments it had, and the room they show.
        } else if(chatRoomInit.sessionId == null) {
            // Without a session id the init fragment replaces the container with no back stack
            // entry.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                .replace(R.id.chat_room_container, ChatRoomInitFragment.newInstance(
                    chatRoomInit
                ))
                .commit()
        } else {
            // The session id string must hold an integer, or toInt throws.
            viewModel.chatRoomId = chatRoomInit.sessionId.toInt()

            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                .replace(R.id.chat_room_container, ChatRoomLiveFragment())
                .commit()
        }

        // Ends the session, shows the message and closes the chat room.
        viewModel.serverError.observe(this, EventObserver{ res ->
            endSession()
            // Maps the message resource string to message that is shown to user.
            val message = getString(res)

            // The callback finishes the activity once the user dismisses the message, after the
            // session has already been ended.
            messageDialogDispatcher.show(this, message) {
                finish()
            }
        })

        // Adding to the back stack here lets back or navigateToLive return to the room listing.
        viewModel.joinRoomListing.observe(this, EventObserver {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                .addToBackStack(null)
                .replace(R.id.chat_room_container, ChatRoomLiveFragment())
                .commit()
        })

        // Unlike joinRoomListing, this replaces the screen with no back stack, so back leaves the
        // activity.
        viewModel.joinRoom.observe(this, EventObserver {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                .replace(R.id.chat_room_container, ChatRoomLiveFragment())
                .commit()
        })

        // Any earlier reconnect dialog and countdown are cleared first, so a repeated event never
        // leaves two dialogs or timers running.
        viewModel.reconnect.observe(this, EventObserver {
            reconnectDialog?.dialog?.dismiss()
            reconnectDialog = null
            reconnectTimer?.cancel()

            reconnectDialog = ReaderReconnectDialog.newInstance()
            cancelReconnectTimer()
            reconnectDialog?.show(supportFragmentManager, "dialog_chat_room_reader_reconnect")

            // The expiration is in seconds and falls back to 60 when unset; for example, 90 gives
            // 90000 ms.
            val timeoutMillis: Long = TimeUnit.SECONDS.toMillis(
                (viewModel.roomErrorExpirationTime.value ?: 60).toLong()
            )

            // counts down the reconnect time shown as mm:ss in the dialog
            reconnectTimer = object: CountDownTimer(timeoutMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Example: 125000 ms gives 2 minutes, and 125 − 120 = 5 seconds, which renders
                    // as "02:05".
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    val sMinutes = if(minutes < 10) "0$minutes" else minutes.toString()
                    val sSeconds = if(seconds < 10) "0$seconds" else seconds.toString()
                    val formatter = Formatter()
                    // Both parts already have at least two characters, so the width of 2 adds no
                    // padding.
                    formatter.format("%2s:%2s", sMinutes, sSeconds)

                    // Ticks that arrive while the dialog is hidden are ignored.
                    if (reconnectDialog?.dialog?.isShowing == true) {
                        reconnectDialog?.setTimerText(formatter.toString())
                    }
                }

                // On timeout only the dialog closes; the session and socket are left as they are.
                override fun onFinish() {
                    reconnectDialog?.dialog?.dismiss()
                }
            }.start()
        })

        // Once the room is active again, the reconnect dialog closes and the countdown stops.
        viewModel.roomActive.observe(this, EventObserver {
            reconnectDialog?.dialog?.dismiss()
            cancelReconnectTimer()
        })

        // Nothing opens when the chat start response has no reader.
        viewModel.readerDetailEvent.observe(this, EventObserver {
            val reader = viewModel.chatStartResponse.value?.reader
            reader?.let {
                startActivity(
                    ReaderDetailActivity.INTENT_FACTORY.createIntent(
                        this,
                        ReaderDetailParams(
                            it.id,
                            ReadingType.ReadingTypeKey.ALLOF,
                            true
                        )
                    ))
            }
        })

        // The accept callback gets a Boolean that chooses between relaunching the room and going
        // home.
        viewModel.openStatistic.observe(this, EventObserver { statisticModel ->
            statisticDialog = EndChatStatisticDialog.newInstance(
                statisticModel
            )
            statisticDialog?.show(supportFragmentManager, "dialog_end_chat_statistic")
            statisticDialog?.setOnAccepted {
                navigateAfterPrivateChat(it)
            }
        })

        viewModel.privateChatApproved.observe(this, EventObserver{
            // The name may be null when no start response or reader is loaded.
            val name = viewModel.chatStartResponse.value?.reader?.name

            privateChatDialog = PrivateChatAcceptedDialog.newInstance(name)
            privateChatDialog?.setOnGoLive {
                navigateToLive()
            }
            privateChatDialog?.show(supportFragmentManager, "dialog_private_chat_accepted")

            // goes live on its own if the dialog is still open after five seconds
            val timer = object: CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    if (privateChatDialog?.dialog?.isShowing == true) {
                        privateChatDialog?.dismiss()
                        navigateToLive()
                    }
                }
            }
            timer.start()
        })

        // The dialog is stored in messageDialog so onResume won't restart the chat while it is
        // open.
        viewModel.popupMessage.observe(this, EventObserver{ messageRes ->
            val dialog = MessageWithIconDialog.newInstance(
                    getString(messageRes),
                    getString(R.string.go_to_homepage),
                    R.drawable.sad_emoji,
                    null
            )
            dialog.setOnButtonClick {
                navigateToHome()
            }
            messageDialog = dialog
            messageDialog?.show(supportFragmentManager, "dialog_message_with_icon")
        })

        viewModel.privateRequestEvent.observe(this, EventObserver{
            messageDialogDispatcher.show(this, getString(R.string.request_had_been_sent), getString((R.string.done)))
        })

        // The arguments are positional. Only the message, OK label and dismissOnOk are named, and
        // pressing OK goes home.
        viewModel.duplicateSession.observe(this, EventObserver{
            confirmationDialogDispatcher.showDialog(
                this,
                DialogParameters(
                    messageRes = R.string.end_session_device,
                    null,
                    null,
                    null,
                    btnOkRes = R.string.go_to_homepage,
                    null,
                    null,
                    dismissOnOk = true,
                    false
                ) {
                    // navigate back to home
                    navigateToHome()
                }
            )
        })

        viewModel.privateChatTransfer.observe(this, EventObserver {
            val title = getString(R.string.chat_room_ended_with_private)
            val btnText = getString(R.string.go_to_homepage)
            val picture = viewModel.chatStartResponse.value?.reader?.picture
            // A null drawable is passed so the dialog shows the reader's picture instead.
            val dialog = MessageWithIconDialog.newInstance(title, btnText, null, picture)
            dialog.setOnButtonClick {
                navigateToHome()
            }

            dialog.show(supportFragmentManager, "dialog_message_with_icon")
        })

        // Unlike serverError, this shows the message but keeps the session and the activity
        // running.
        viewModel.publisherError.observe(this, EventObserver {
            messageDialogDispatcher.show(this, getString(it))
        })

        viewModel.dialogLiveData.observe(this, EventObserver {
            confirmationDialogDispatcher.show(this, it)
        })

        // A guest gets sign-in or register choices. Both clear the chat room before opening the
        // next screen, and this activity is not finished.
        viewModel.loginRequired.observe(this, EventObserver {
            val dialog = GuestChatStatisticDialog.newInstance()
            dialog.show(supportFragmentManager, "dialog_end_chat_statistic")
            dialog.setOnSignIn {
                viewModel.clearChatRoom()
                startActivity(SignInActivity.createIntent(this, forceLogin = true))
            }
            dialog.setOnRegister {
                viewModel.clearChatRoom()
                startActivity(RegisterActivity.createIntent(this))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is stopped even on rotation, because its callbacks refer to this activity
        // instance.
        cancelReconnectTimer()
        // A configuration change keeps the session the ViewModel holds; the ViewModel releases it
        // when it is cleared.
        if (!isChangingConfigurations) endSession()
    }

    override fun onPause() {
        super.onPause()
        // The pause is forwarded to the session so it can follow the activity's lifecycle.
        viewModel.session?.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.session?.onResume()

        // On the first resume, and after the socket has been cleared, the chat starts again, but
        // not while a decision dialog is open.
        if (viewModel.socket == null && !isAnyDialogShowing()) {
            viewModel.startChat()
        }
    }

}
