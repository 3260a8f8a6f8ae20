/*
 * Shows a reader's detail screen, built from an intent that carries a reader id, a reading type
 * key and a chat-room flag. On first creation, onCreate puts a ReaderFragment into the container.
 * It then links one-shot events from ReaderDetailViewModel to fragment transactions, dialogs and
 * new activities. A local broadcast receiver is live only between onResume and onPause, so a
 * broadcast can close the screen only while it is in the foreground.
 */
package com.weldetec.kahvefali.ui.reader.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.chatroom.ChatRoomActivity
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.ReadingDialogFragment
import com.weldetec.kahvefali.ui.shop.ShopFragment
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject
import timber.log.Timber

class ReaderDetailActivity : BaseReaderActivity() {

  companion object {
    /**
     * The extra keys here must match the ones onCreate reads. The reading type key is read back
     * with getSerializableExtra, so it has to travel as a Serializable.
     */
    fun createIntent(
      context: Context,
      readerId: Int,
      readingTypeKey: ReadingType.ReadingTypeKey,
      isNavigatedFromChatRoom: Boolean = false
    ) = Intent(context, ReaderDetailActivity::class.java).apply {
      putExtra("READER_ID", readerId)
      putExtra("READING_TYPE", readingTypeKey)
      putExtra("READING_is_NavigatedFromChatRoom", isNavigatedFromChatRoom)
    }

    fun createIntentFromParameters(context: Context, parameters: ReaderDetailParams) =
      createIntent(
        context,
        parameters.readerId,
        parameters.readingTypeKey,
        parameters.navigatedFromChatRoom
      )
  }

  /** Makes this screen's intent from [ReaderDetailParams]. */
  object INTENT_FACTORY {
    fun createIntent(context: Context, parameters: ReaderDetailParams) = createIntentFromParameters(context, parameters)

    fun newIntent(context: Context, parameters: ReaderDetailParams) = createIntent(context, parameters)
  }

  val viewModel by viewModels<ReaderDetailViewModel>()

  @Inject
  lateinit var analyticsHelper: AnalyticsHelper

  @Inject
  lateinit var messageDialogDispatcher: MessageDialogDispatcher

  @Inject
  lateinit var dialogHelper: ConfirmationDialogDispatcher

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_reader_detail)

    // A default of -1 marks a missing id, so a real reader id of -1 would also be treated as
    // missing.
    val readerId: Int = intent.getIntExtra("READER_ID", -1)
    val readingTypeKey: ReadingType.ReadingTypeKey? =
      intent.getSerializableExtra("READING_TYPE") as? ReadingType.ReadingTypeKey

    if (readerId != -1 && readingTypeKey != null) {
      // After a configuration change, the fragment manager restores the existing fragment by
      // itself. Adding another one here would stack a duplicate on top of it.
      if (savedInstanceState == null) {
        supportFragmentManager.beginTransaction()
          .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
          .add(
            R.id.reader_detail_container,
            ReaderFragment.createInstance(readerId, readingTypeKey)
          )
          .commit()
      }
    } else {
      Timber.tag("ReaderDetailActivity").e("Reader ID not specified")
      // Calling finish does not return from onCreate, so the flag and the observers below are
      // still set up.
      finish()
    }

    val isNavigatedFromChatRoom =
      intent.getBooleanExtra("READING_is_NavigatedFromChatRoom", false)
    viewModel.setNavigatedFromChatRoom(isNavigatedFromChatRoom)

    viewModel.buyCreditsEvent.observe(this, EventObserver {
      // The shop replaces the reader fragment and the change goes on the back stack, so pressing
      // back brings the reader fragment back.
      supportFragmentManager.beginTransaction()
        .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
        .addToBackStack(null)
        .replace(
          R.id.reader_detail_container,
          ShopFragment.createInstance(true)
        ).commit()
    })

    viewModel.appointmentData.observe(this, EventObserver {
      ReadingDialogFragment
        .newInstance(it.title, it.readingId, it.readingType)
        .apply {
          // Closing the dialog clears the appointment data held in the view model.
          setOnCloseListener { viewModel.clearAppointmentData() }
        }
        .show(supportFragmentManager, null)
    })

    viewModel.openChatRoomEvent.observe(this, EventObserver {
      startActivity(ChatRoomActivity.createIntent(this, readerId = readerId))
    })

    // The badges fragment is added over the reader fragment rather than replacing it, so the
    // reader view stays underneath until back is pressed.
    viewModel.readersBadgesEvent.observe(this, EventObserver {
      supportFragmentManager.beginTransaction()
        .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
        .addToBackStack(null)
        .add(R.id.reader_detail_container, ReadersBadgesFragment())
        .commit()
    })

    viewModel.loadErrorMessage.observe(this, EventObserver {
      // The event value is used as a string resource id, and the dialog's callback closes the
      // screen.
      messageDialogDispatcher
        .show(this, getString(it)) { finish() }
    })

    viewModel.shareEvent.observe(this, EventObserver {
      startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, it), null))
    })
  }

  override fun onPause() {
    super.onPause()
    // This must stay paired with the registration in onResume, so the receiver is never registered
    // twice or left registered while the screen is paused.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
  }

  override fun onResume() {
    super.onResume()
    analyticsHelper.trackScreen("Reader Detail")

    // The action string must match the one sent by whoever asks this screen to close.
    val intentFilter = IntentFilter("BROADCAST_CHAT_ROOM_READER_DETAIL")
    LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter)
  }

  // Closes this screen when the chat room asks for it.
  private val finishReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      finish()
    }
  }
}
