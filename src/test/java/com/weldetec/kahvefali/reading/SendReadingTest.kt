/*
 * Takes readings through their sending screens against the test server. Each test signs in with a
 * set balance and opens the first screen. It then moves on by opening the intent the previous
 * screen started, since Robolectric records launches instead of performing them. Views are found
 * by walking the view tree, and dialogs and popup menus through Robolectric's shadow records.
 * Results are checked on both sides: the stub server's single recorded reading and the user's
 * remaining credits, and the screens' messages and whether they finish.
 */
package com.weldetec.kahvefali.reading

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.stub.ReadingArea
import com.weldetec.kahvefali.stub.StubReading
import com.weldetec.kahvefali.ui.permission.PermissionDialog
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.ui.reading.send.SendReadingActivity
import com.weldetec.kahvefali.ui.reading.send.SendReadingQuestionActivity
import com.weldetec.kahvefali.ui.reading.send.TermsActivity
import com.weldetec.kahvefali.ui.reading.send.card.SendReadingCardActivity
import com.weldetec.kahvefali.ui.reading.send.photo.PhotoActivity
import com.weldetec.kahvefali.ui.reading.send.photo.PhotoZoomFragment
import com.weldetec.kahvefali.ui.reading.send.photo.SendReadingPhotoActivity
import com.weldetec.kahvefali.widget.alertview.AlertView
import com.weldetec.kahvefali.widget.dropdown.DropdownPickerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.time.Duration

class SendReadingTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Throws unless exactly one reading was recorded, so every use also checks that only one
     * session was started.
     */
    private val reading: StubReading get() = server.area<ReadingArea>().readings.values.single()

    /**
     * The token is saved after the server user exists, so the app opens signed in as that user.
     */
    private fun signIn(credit: Int) = server.newUser("a@b.c", "pw", "Ayla").apply {
        token = "token"
        this.credit = credit
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
    }

    /**
     * setup() takes the activity through create, start and resume, so views and observers are live
     * when it returns.
     */
    private fun <A : Activity> open(type: Class<A>, intent: Intent): A = Robolectric.buildActivity(type, intent).setup().get()

    /** Opens the screen [from] started, as the system would. */
    private fun <A : Activity> next(from: Activity, type: Class<A>): A = open(type, shadowOf(from).nextStartedActivity)

    /**
     * Depth first, parent before children, returning the first match. The cast is unchecked, so a
     * wrong T fails only where the result is used. Callers' !! turns no match into an exception.
     */
    private fun <T : View> find(view: View, match: (View) -> Boolean): T? = when {
        match(view) -> view as T
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /** Taps the button or text that starts with [text] on [activity]. */
    private fun click(activity: Activity, text: String) =
        find<View>(activity.window.decorView) { it is TextView && it.text.startsWith(text) }!!.performClick()

    /** Waits for the session the screen started: its loading indicator gone. */
    private fun awaitSession(activity: Activity) = awaitUntil {
        // Both conditions are needed: the session must exist on the server, and the screen must
        // have dropped the view it tags loading_indicator.
        server.area<ReadingArea>().readings.isNotEmpty() && activity.window.decorView.findViewWithTag<View>("loading_indicator") == null
    }

    /** The text of the message dialog in front, which its button then closes. */
    private fun closeMessage(): String {
        // getLatestDialog is the last dialog shown, so this must run right after the message
        // appears and before any other dialog.
        val dialog = ShadowDialog.getLatestDialog()
        return dialog.findViewById<TextView>(R.id.message).text.toString().also {
            // Idling the main looper runs whatever the tap posted, so the dialog's closing is done
            // before the caller goes on.
            dialog.findViewById<View>(R.id.button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The question is typed on its own screen, opened from the intent the send screen started, and
     * confirmed there.
     */
    private fun writeQuestion(send: SendReadingActivity, text: String) {
        send.findViewById<View>(R.id.send_reading_question).performClick()
        val question = next(send, SendReadingQuestionActivity::class.java)
        question.findViewById<EditText>(R.id.txtReadingQuestion).setText(text)
        question.findViewById<View>(R.id.confirmReadingQuestionButton).performClick()
    }

    /** Sends the reading, says yes to the price, and gives the screen's answer. */
    private fun send(send: SendReadingActivity): String {
        // Counting shown dialogs first makes the wait below end on a new dialog, not one left over
        // from earlier in the test.
        val shown = ShadowDialog.getShownDialogs().size
        send.findViewById<View>(R.id.send_reading_button).performClick()
        // The yes button belongs to the price confirmation and is found by its text in the send
        // screen's view tree.
        click(send, app.getString(R.string.button_yes))
        awaitUntil { ShadowDialog.getShownDialogs().size > shown }
        return closeMessage()
    }

    /**
     * Reader 1 with the clairvoyance type, returned only once its session is ready.
     */
    private fun questionReading(): SendReadingActivity =
        open(SendReadingActivity::class.java, SendReadingActivity.createIntent(app, 1, ReadingTypeKey.CLAIRVOYANCE)).also { awaitSession(it) }

    @Test
    fun dreamReadingFromTheReadersPageGoesWithTheChosenMethodAndLanguageAndTakesTheCredits() {
        val user = signIn(credit = 30)
        val detail = open(ReaderDetailActivity::class.java, ReaderDetailActivity.createIntent(app, 4, ReadingTypeKey.DREAM))
        // The name comes from the server, so waiting for it means the reader has loaded before the
        // reading button is tapped.
        awaitUntil { detail.findViewById<TextView>(R.id.name)?.text?.isNotEmpty() == true }
        detail.findViewById<View>(R.id.reading_button).performClick()
        awaitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val send = next(detail, SendReadingActivity::class.java).also { awaitSession(it) }
        // An exact match on the reader's name and price line.
        assertTrue(find<TextView>(send.window.decorView) { it is TextView && it.text.toString() == "Deniz Ak · 9 credits" } != null)
        send.findViewById<View>(R.id.send_reading_terms).performClick()
        val terms = next(send, TermsActivity::class.java)
        // The terms load asynchronously; waiting on one word confirms they arrived.
        awaitUntil { terms.findViewById<TextView>(R.id.terms_text).text.contains("entertainment") }
        // Method and language are chosen by tapping their labels on the send screen.
        click(send, app.getString(R.string.reading_method_audio))
        click(send, "English")
        writeQuestion(send, "Will I move abroad?")
        assertEquals("Your reading was sent.", send(send))
        // Checked on the server in order: the sent flag, the type key, the question, the method
        // and the language, as the server stores them.
        assertEquals(listOf(true, "ruya", "Will I move abroad?", "2", "en"), reading.run { listOf(sent, type, question, method, language) })
        // 30 credits minus the 9 shown on the reader's line leaves 21.
        assertEquals(21, user.credit)
        assertTrue(send.isFinishing)
    }

    @Test
    fun emptyQuestionAndTooFewCreditsGetTheScreensMessageAndSendNothing() {
        // 10 credits are below this reading's price. Sending must leave the balance, the reading
        // and the screen as they were.
        val user = signIn(credit = 10)
        val send = questionReading()
        // Without a question the screen answers with warning_question before any price dialog.
        send.findViewById<View>(R.id.send_reading_button).performClick()
        assertEquals(app.getString(R.string.warning_question), closeMessage())
        writeQuestion(send, "Is he the one?")
        assertEquals("Your credits are not enough for this reading.", send(send))
        assertEquals(10, user.credit)
        assertFalse(reading.sent)
        assertFalse(send.isFinishing)
    }

    @Test
    fun sessionIsExtendedOnceAskedAndEndsWhenTheNextOfferIsDismissed() {
        signIn(credit = 30)
        val send = open(SendReadingActivity::class.java, SendReadingActivity.createIntent(app, 1, ReadingTypeKey.COFFEE))
        awaitSession(send)
        // Moves the main looper's clock five minutes ahead, so the session's timers fire and the
        // extend offer appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        click(send, "Extend")
        // The screen's new countdown starts with the server's answer, after the server counts the extension.
        awaitUntil { send.window.decorView.findViewWithTag<View>("loading_indicator") == null }
        // The server counted exactly one extension.
        assertEquals(1, reading.extensions)
        // One more minute brings the next offer, which is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        click(send, app.getString(R.string.button_dismiss))
        // Dismissing ends the session on the server and closes the screen.
        awaitUntil { reading.ended }
        assertTrue(send.isFinishing)
    }

    @Test
    fun tarotReadingSendsTheCardsPickedFromTheChosenSpread() {
        val user = signIn(credit = 30)
        val cards = open(SendReadingCardActivity::class.java, SendReadingCardActivity.createIntent(app, 1, ReadingTypeKey.TAROT))
        awaitSession(cards)
        cards.findViewById<View>(R.id.info_button).performClick()
        // The info dialog describes the spread chosen at start, checked by the info_card_celtic1
        // text.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.contains(app.getString(R.string.info_card_celtic1)))
        // Opens the spread picker. The popup is then taken from Robolectric's record, and its
        // second item is chosen through its listener, as a tap would.
        find<DropdownPickerView>(cards.window.decorView) { it is DropdownPickerView }!!.performClick()
        val spreads = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(spreads).onMenuItemClickListener.onMenuItemClick(spreads.menu.getItem(1))
        // The second spread asks for seven cards.
        assertEquals("Cards to pick: 7", cards.findViewById<TextView>(R.id.total_card_label).text.toString())
        val grid = cards.findViewById<GridView>(R.id.card_grid_view)
        (0..7).forEach { grid.adapter.getView(it, null, grid).performClick() }
        cards.findViewById<View>(R.id.proceed_button).performClick()
        val send = next(cards, SendReadingActivity::class.java)
        writeQuestion(send, "What does this year hold?")
        // Notifications are disabled before sending, so the screen offers the permission dialog
        // after a successful send.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals("Your reading was sent.", send(send))
        // Cards are sent as a comma-separated list.
        assertEquals(7, reading.cards.split(",").distinct().size)
        assertEquals("İlişki Açılımı", reading.deckType)
        // 30 credits minus the 15 this reading took leaves 15.
        assertEquals(15, user.credit)
        // Notifications are off: the dialog offers the app's settings.
        shadowOf(Looper.getMainLooper()).idle()
        // Found by the tag dialog_permission; the cast fails if another fragment holds that tag.
        val dialog = send.supportFragmentManager.findFragmentByTag("dialog_permission") as PermissionDialog
        dialog.requireView().findViewById<View>(R.id.settings_button).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(send).nextStartedActivity.action)
        assertTrue(send.isFinishing)
    }

    @Test
    fun backTwiceOnTheCardsShowsOneLeaveAlertWhichNoCloses() {
        signIn(credit = 30)
        val cards = open(SendReadingCardActivity::class.java, SendReadingCardActivity.createIntent(app, 1, ReadingTypeKey.TAROT))
        awaitSession(cards)
        // Two back presses in a row must not stack two alerts.
        repeat(2) { cards.onBackPressed() }
        val alert = find<AlertView>(cards.window.decorView) { it is AlertView }!!
        find<View>(alert) { it is TextView && it.text == app.getString(R.string.button_no) }!!.performClick()
        // find returns the first AlertView, so none left after No means only one was ever added.
        assertEquals(null, find<AlertView>(cards.window.decorView) { it is AlertView })
        assertFalse(cards.isFinishing)
    }

    @Test
    fun removingOneOfThreePhotosLetsAnotherBeAdded() {
        // The extra extra_galley_will_open makes the screen start a picker for a result at once,
        // which is answered below with three files.
        val camera = open(PhotoActivity::class.java, Intent(app, PhotoActivity::class.java).putExtra("extra_galley_will_open", true))
        val picked = (1..3).map { Uri.fromFile(File.createTempFile("cup", ".jpg")) }
        // The ClipData starts with the first URI and gets the other two added as items, as a
        // multi-select picker returns them.
        val clip = ClipData.newRawUri(null, picked[0]).apply { picked.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // Three photos disable adding more.
        assertFalse(camera.binding.addButton.isEnabled)
        val list = camera.binding.recyclerView
        // The list lays out asynchronously, so the wait ensures the first row has a view holder
        // before its remove button is tapped.
        awaitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.remove_button).performClick()
        // Removing one of three frees a place, so adding is enabled again.
        assertTrue(camera.binding.addButton.isEnabled)
    }

    @Test
    fun coffeeReadingUploadsThePhotosTakenWithTheCameraAndPickedFromTheGallery() {
        val user = signIn(credit = 30)
        // Both permissions are granted, so neither the camera nor the gallery asks.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val photos = open(SendReadingPhotoActivity::class.java, SendReadingPhotoActivity.createIntent(app, 1, ReadingTypeKey.COFFEE))
        awaitSession(photos)
        val slots = photos.findViewById<GridView>(R.id.send_photo_view_selected_photo)
        // Builds a fresh view for the slot from the adapter on every call, so it reflects the
        // slots filled so far.
        fun slot(index: Int) = slots.adapter.getView(index, null, slots)

        // Slot 0 is filled from the camera. The request the photo screen started is opened as a
        // PhotoActivity, a capture is taken, and its result is handed back against that request.
        slot(0).performClick()
        click(photos, app.getString(R.string.button_camera))
        val cameraRequest = shadowOf(photos).nextStartedActivityForResult.intent
        val camera = open(PhotoActivity::class.java, cameraRequest)
        camera.binding.captureButton.performClick()
        // Idling lets the capture finish before done is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        camera.binding.doneButton.performClick()
        val captured = shadowOf(camera).resultIntent
        shadowOf(photos).receiveResult(cameraRequest, Activity.RESULT_OK, captured)

        // Slot 1 is filled from the gallery with two files, so the second fills the next slot.
        slot(1).performClick()
        click(photos, app.getString(R.string.button_gallery))
        val galleryRequest = shadowOf(photos).nextStartedActivityForResult.intent
        val gallery = open(PhotoActivity::class.java, galleryRequest)
        // Each file gets distinct bytes, with its number first, so the uploads can be told apart.
        // The second file holds 2, 7.
        val picked = (1..2).map { Uri.fromFile(File.createTempFile("cup", ".jpg").apply { writeBytes(byteArrayOf(it.toByte(), 7)) }) }
        val clip = ClipData.newRawUri(null, picked[0]).apply { addItem(ClipData.Item(picked[1])) }
        shadowOf(gallery).receiveResult(shadowOf(gallery).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        gallery.binding.doneButton.performClick()
        shadowOf(photos).receiveResult(galleryRequest, Activity.RESULT_OK, shadowOf(gallery).resultIntent)

        // A long press on a filled slot opens the zoom view.
        slot(2).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(photos.supportFragmentManager.fragments.any { it is PhotoZoomFragment })
        photos.findViewById<View>(R.id.send_photo_btn_proceed).performClick()
        val send = next(photos, SendReadingActivity::class.java)
        writeQuestion(send, "What does my cup say?")
        assertEquals("Your reading was sent.", send(send))
        // The camera result lists its file as a URI string; its path leads to the file whose bytes
        // should have been uploaded.
        val cameraFile = File(Uri.parse(captured.getStringArrayListExtra("extra_image_path_list")!![0]).path!!)
        // Server photo positions run from 1: the camera photo in slot 0 is at 1, and the second
        // gallery pick, in slot 2, is at 3.
        assertArrayEquals(cameraFile.readBytes(), reading.photos[1])
        assertArrayEquals(byteArrayOf(2, 7), reading.photos[3])
        // 30 credits minus the 15 taken leaves 15.
        assertEquals(15, user.credit)
    }

    @Test
    fun refusedCameraPermissionIsAskedForThenPointsToTheSettings() {
        signIn(credit = 30)
        // Only gallery access is granted, so the camera tile needs the camera permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val photos = open(SendReadingPhotoActivity::class.java, SendReadingPhotoActivity.createIntent(app, 1, ReadingTypeKey.COFFEE))
        awaitSession(photos)
        // The camera tile is the first item in the gallery grid.
        val gallery = photos.findViewById<GridView>(R.id.send_photo_view_gallery_photo)
        fun cameraTile() = gallery.adapter.getView(0, null, gallery).performClick()
        cameraTile()
        // The first refusal shows an explanation whose allow button asks the system for the camera
        // permission alone.
        click(photos, app.getString(R.string.button_allow))
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(photos).lastRequestedPermission.requestedPermissions)

        // The permission is still not granted after the request, so the second tap points to the
        // app settings instead.
        cameraTile()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = photos.supportFragmentManager.findFragmentByTag("dialog_permission") as PermissionDialog
        dialog.requireView().findViewById<View>(R.id.settings_button).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(photos).nextStartedActivity.action)

        // Once granted, the tap goes straight to the system camera through ACTION_IMAGE_CAPTURE.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        cameraTile()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(photos).nextStartedActivityForResult.intent.action)
    }
}
