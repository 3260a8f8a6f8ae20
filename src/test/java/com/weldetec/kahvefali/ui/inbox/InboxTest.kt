/*
 * Drives the inbox's readings list, the reading detail screen and the inbox view model against the
 * stub server that AppTestBase provides. Each test signs a stub user in and then creates readings
 * through the same use cases the app calls (start, photo upload, send), so the server holds
 * complete records. Screens are built with Robolectric and waited on until their data is bound.
 * Afterwards the stub's ReadingArea is read directly to check what the app sent, such as ratings,
 * deletions and refunded credit. No test relies on another, because each one signs in and sends
 * its own readings.
 */
package com.weldetec.kahvefali.ui.inbox

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.gson.Gson
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.inbox.GetInboxCountUseCase
import com.weldetec.kahvefali.domain.reading.GetReadingUseCase
import com.weldetec.kahvefali.domain.reading.PhotoUploadParameters
import com.weldetec.kahvefali.domain.reading.PhotoUploadUseCase
import com.weldetec.kahvefali.domain.reading.StartReadingUseCaseParameters
import com.weldetec.kahvefali.domain.reading.SendReadingParameters
import com.weldetec.kahvefali.domain.reading.SendReadingUseCase
import com.weldetec.kahvefali.domain.reading.StartReadingUseCase
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.reading.QAMessage
import com.weldetec.kahvefali.model.reading.Reading
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.stub.InboxArea
import com.weldetec.kahvefali.stub.ReadingArea
import com.weldetec.kahvefali.stub.StubUser
import com.weldetec.kahvefali.ui.readingdetail.ReadingDetailActivity
import com.weldetec.kahvefali.widget.AudioPlayerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.time.Duration

class InboxTest : AppTestBase() {
    /**
     * A getter rather than a stored value, so every use looks the area up again on the server the
     * base class holds for the current test.
     */
    private val readings get() = server.area<ReadingArea>()
    /**
     * Resolves a dependency from the app's AppContainer by its Java class, so the tests reach use
     * cases and storage through the container instead of building them.
     */
    private inline fun <reified T> get(): T = AppContainer.get().get(T::class.java)

    /**
     * The stub user gets a token, and the same token is saved in PreferenceStorage, so app
     * requests carry a token the server matches to this user. The 30 credits are the balance the
     * cancel test expects to see restored.
     */
    private fun signIn(): StubUser = server.newUser("a@b.c", "pw", "Ayla").apply {
        token = "token"
        credit = 30
        get<PreferenceStorage>().saveUserToken("token")
    }

    /** Sends a coffee reading with one photo to reader 1 by [method]; gives its id. */
    private fun send(method: ReadingMethod = ReadingMethod.TEXT): String = runBlocking {
        // Starts a coffee reading with reader 1 and keeps its id. The `!!` fails the test at once
        // if the start call returned no data.
        val id = get<StartReadingUseCase>()(StartReadingUseCaseParameters(ReadingTypeKey.COFFEE, 1)).data!!.readingId
        // The photo's content is two arbitrary bytes; later checks only count the photos and never
        // look at the image.
        val photo = File.createTempFile("cup", ".jpg").apply { writeBytes(byteArrayOf(1, 2)) }
        get<PhotoUploadUseCase>()(PhotoUploadParameters(id, 1, photo.path))
        // The reading is sent after its photo is uploaded, under the same id and reader, with the
        // requested method; the detail screen later shows this question.
        get<SendReadingUseCase>()(SendReadingParameters(id, 1, ReadingTypeKey.COFFEE, method, "en", "Will I travel?"))
        id
    }

    /**
     * Asks the server through GetInboxCountUseCase how many readings are unseen; the `!!` fails
     * the test if the call returned no data.
     */
    private fun unseenCount() = runBlocking { get<GetInboxCountUseCase>()(Unit) }.data!!.readingsCount

    /** The readings list, shown in an activity once [count] readings have loaded. */
    private fun readingsList(count: Int): Pair<Activity, RecyclerView> {
        // A bare AppCompatActivity hosts the fragment, so the test does not depend on the app's
        // own navigation.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its RecyclerView already exists when
        // the next line looks it up.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, InboxReadingsFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter can reach the count before layout has created rows, so the wait also
        // requires a bound holder at the last position. For count 1 that is position 0, which
        // item() relies on.
        awaitUntil { list.adapter!!.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null }
        return activity to list
    }

    /**
     * Returns the first row's view; the `!!` fails if position 0 has no bound holder.
     */
    private fun item(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)!!.itemView

    /**
     * The seen flag goes into the intent; tests pass false to open an answered reading as if for
     * the first time.
     */
    private fun openDetail(id: String, seen: Boolean = true): Activity {
        val intent = ReadingDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id, seen)
        val activity = Robolectric.buildActivity(ReadingDetailActivity::class.java, intent).setup().get()
        // Finished loading means the progress view is gone and the question is filled in. If the
        // progress view cannot be found, `?.` yields null, which never equals GONE, so the wait
        // does not end.
        awaitUntil { activity.findViewById<View>(R.id.progress)?.visibility == View.GONE && activity.text(R.id.question).isNotEmpty() }
        return activity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the message of the most recent dialog; it throws if no dialog has been shown or the
     * dialog has no message view.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString()

    /**
     * Before the answer, the detail shows the waiting description, the one uploaded photo and an
     * empty answer, and hides the rating section. After the stub answers, a new detail activity
     * loads the answer text.
     */
    @Test
    fun sentReadingShowsInTheListAndOpensWithItsQuestionThenItsAnswer() {
        signIn()
        val id = send()
        val (activity, list) = readingsList(1)
        assertEquals("Ayşe Yıldız", item(list).findViewById<TextView>(R.id.title).text)
        item(list).performClick()
        // The click posts its navigation to the main looper; idling it lets the activity start
        // before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        // The list passes the reading id to the detail under the READING_ID extra.
        assertEquals(id, started.getStringExtra("READING_ID"))

        val waiting = openDetail(id)
        assertEquals("Will I travel?" to "Ayşe Yıldız", waiting.text(R.id.question) to waiting.text(R.id.reader_name))
        assertEquals("Your reader is preparing your reading.", waiting.text(R.id.status_description))
        assertEquals(1, waiting.findViewById<ViewGroup>(R.id.photos).childCount)
        assertEquals("", waiting.text(R.id.text))
        assertFalse(waiting.findViewById<View>(R.id.rate_section).isShown)

        // Answers the reading on the stub only; the detail already open is not checked again, and
        // a new one is opened instead.
        readings.answer(id, "A long trip is near.")
        assertEquals("A long trip is near.", openDetail(id, seen = false).text(R.id.text))
    }

    /**
     * An audio reading's answer shows an AudioPlayerView whose URL is the stub reading's sound.
     * Once playback is ready, tapping download shows the confirmation dialog.
     */
    @Test
    fun voiceReadingsAnswerPlaysInTheDetailAndDownloads() {
        signIn()
        val id = send(ReadingMethod.AUDIO)
        readings.answer(id, "Listen.")
        val detail = openDetail(id)
        val player = detail.findViewById<ViewGroup>(R.id.audios).getChildAt(0) as AudioPlayerView
        assertEquals(readings.readings.getValue(id).sound, player.audio)
        // The player loads the tone from the server; its playback thread runs on the test's clock, which moves on here.
        val state = { player.findViewById<PlayerControlView>(R.id.player_control_view).player?.playbackState }
        awaitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); state() == Player.STATE_READY }
        // Download is tapped only after the player is ready; the test expects the positive
        // download warning text.
        player.findViewById<View>(R.id.download).performClick()
        assertEquals(detail.getString(R.string.warning_download_positive), dialogText())
    }

    /**
     * After an answer, the inbox count is 1 and the row shows its unseen marker. Opening the
     * detail with seen = false marks the reading seen: the count drops to 0, a rate prompt is set
     * pending, and a freshly built list hides the marker.
     */
    @Test
    fun inboxCountFollowsUnseenReadingsAndOpeningOneCompletesIt() {
        signIn()
        val id = send()
        readings.answer(id, "Yes.")
        assertEquals(1, unseenCount())
        assertEquals(View.VISIBLE, item(readingsList(1).second).findViewById<View>(R.id.unseen).visibility)
        openDetail(id, seen = false)
        assertEquals(0, unseenCount())
        // Completing a reading is expected to leave a rating request pending in PreferenceStorage.
        assertTrue(get<PreferenceStorage>().ratePending)
        assertEquals(View.GONE, item(readingsList(1).second).findViewById<View>(R.id.unseen).visibility)
    }

    /**
     * Pressing rate with no stars shows the rating warning. With 4 stars and a comment, both reach
     * the server, the rating section hides and a thank-you dialog appears.
     */
    @Test
    fun ratingIsStoredOnTheServerAndNoRatingGivesTheWarning() {
        signIn()
        val id = send()
        readings.answer(id, "Yes.")
        val detail = openDetail(id)
        detail.findViewById<View>(R.id.rate_button).performClick()
        assertEquals(detail.getString(R.string.warning_rating), dialogText())

        detail.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        detail.findViewById<TextView>(R.id.comment).text = "Kind"
        detail.findViewById<View>(R.id.rate_button).performClick()
        // The rating is sent in the background, so the test waits for it to appear on the stub
        // before it compares the values.
        awaitUntil { readings.readings.getValue(id).rating != null }
        assertEquals(4 to "Kind", readings.readings.getValue(id).let { it.rating to it.comment })
        awaitUntil { !detail.findViewById<View>(R.id.rate_section).isShown }
        assertEquals("Thank you for your rating.", dialogText())
    }

    /**
     * Deleting from the list needs a confirmation; after the positive button, the row leaves the
     * adapter and the reading leaves the server.
     */
    @Test
    fun deletingRemovesTheReadingFromTheList() {
        signIn()
        val id = send()
        val list = readingsList(1).second
        item(list).findViewById<View>(R.id.delete_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_button).performClick()
        awaitUntil { list.adapter!!.itemCount == 0 }
        assertFalse(id in readings.readings)
    }

    /**
     * Cancelling an unanswered reading refunds its cost, which the wait shows by the credit
     * returning to the 30 that signIn set. An answered reading hides its cancel button and can
     * only be deleted; deleting closes the detail, and the server then holds no readings at all.
     */
    @Test
    fun cancellingAnUnreadReadingGivesTheCreditsBackAndDeletingClosesTheDetail() {
        val user = signIn()
        val detail = openDetail(send())
        detail.findViewById<View>(R.id.cancel_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_button).performClick()
        awaitUntil { user.credit == 30 }
        // The refund message arrives in a later dialog, so the wait allows for a dialog without a
        // message view by comparing with `== true`.
        awaitUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message)?.text?.startsWith("Your reading was cancelled") == true }

        val answered = send().also { readings.answer(it, "Yes.") }
        val other = openDetail(answered)
        assertFalse(other.findViewById<View>(R.id.cancel_button).isShown)
        other.findViewById<View>(R.id.delete_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_button).performClick()
        awaitUntil { other.isFinishing }
        assertTrue(readings.readings.isEmpty())
    }

    /**
     * A player is released (back to STATE_IDLE) in two cases: when the view's audio changes to a
     * new URL, and when the view is removed from its parent.
     */
    @Test
    fun detailReleasesItsPlayerForANewAudioAndWhenItDropsThePlayer() {
        signIn()
        val id = send(ReadingMethod.AUDIO)
        readings.answer(id, "Listen.")
        val audios = openDetail(id).findViewById<ViewGroup>(R.id.audios)
        val view = audios.getChildAt(0) as AudioPlayerView
        // A lambda, because the view replaces its player when the audio changes, and each call
        // must return the current one.
        val player = { view.findViewById<PlayerControlView>(R.id.player_control_view).player!! }
        val first = player()
        // Appending a query gives a different URL, so the view treats it as new audio.
        view.audio = view.audio + "?again"
        assertEquals(Player.STATE_IDLE, first.playbackState)
        val second = player()
        audios.removeAllViews()
        assertEquals(Player.STATE_IDLE, second.playbackState)
    }

    /**
     * A reading from the server, with a message added that Gson parsed from the JSON field name
     * the model maps to message, is written with ObjectOutputStream and read back. The message
     * text survives, so Reading and its messages must be java.io.Serializable.
     */
    @Test
    fun readingWithAMessageSurvivesSerialization() {
        signIn()
        val id = send()
        val reading = runBlocking { get<GetReadingUseCase>()(id) }.data!!.reading
        reading.messages += Gson().fromJson("""{"id":"$id","mesaj":"Thanks"}""", QAMessage::class.java)
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(reading) }.toByteArray()
        assertEquals("Thanks", (ObjectInputStream(bytes.inputStream()).readObject() as Reading).messages.single().message)
    }

    /**
     * With one item per page, the two readings make two pages, newest first. Nulling the stub
     * user's token makes the second page request fail, as the errorMessage wait expects. Once the
     * token is restored, the next load must ask for that same page again: the new value lists only
     * the older reading, which is page 2. If the failed page were skipped, the load would ask for
     * page 3, which is empty.
     */
    @Test
    fun aPageThatFailedIsAskedForAgainByTheNextLoad() {
        val user = signIn()
        server.area<InboxArea>().pageSize = 1
        val older = send().also { send() }
        val viewModel = AppContainer.get().viewModelFactory.create(InboxReadingsViewModel::class.java, CreationExtras.Empty)
        viewModel.resetAndReload()
        awaitUntil { viewModel.inboxItems.value != null }
        val first = viewModel.inboxItems.value
        user.token = null
        viewModel.loadNextPage()
        awaitUntil { viewModel.errorMessage.value != null }
        user.token = "token"
        viewModel.loadNextPage()
        // Waits for a new value by identity, because the error leaves inboxItems as it was.
        awaitUntil { viewModel.inboxItems.value !== first }
        assertEquals(listOf(older), viewModel.inboxItems.value!!.inboxItems!!.map { it.readingId })
    }
}
