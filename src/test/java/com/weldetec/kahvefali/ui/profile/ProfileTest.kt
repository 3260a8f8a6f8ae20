/*
 * Exercises profile editing, photo upload and removal, the transactions list, the membership
 * screens and the profile tab in MainActivity against the stub server. signIn applies the test's
 * changes to the stub user before saving its token and loading the user through GetUserUseCase, so
 * every screen opens with that profile already fetched. Each test then drives the views directly
 * (setting text, choosing spinner indexes, calling dialog callbacks). It waits until the result
 * reaches the stub user or the stored profile, then checks it.
 */
package com.weldetec.kahvefali.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.user.GetUserUseCase
import com.weldetec.kahvefali.model.shop.PurchaseScreen
import com.weldetec.kahvefali.model.user.Membership
import com.weldetec.kahvefali.model.user.MembershipInfo
import com.weldetec.kahvefali.stub.ProfileArea
import com.weldetec.kahvefali.stub.StubUser
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.profile.blocked.BlockedReaderActivity
import com.weldetec.kahvefali.ui.profile.edit.ProfileEditActivity
import com.weldetec.kahvefali.ui.profile.membership.MembershipMessageActivity
import com.weldetec.kahvefali.ui.profile.membership.MembershipStatusActivity
import com.weldetec.kahvefali.ui.profile.transactions.TransactionsActivity
import com.weldetec.kahvefali.widget.BinnazSpinner
import com.weldetec.kahvefali.widget.DatePickerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

class ProfileTest : AppTestBase() {
    private val preferenceStorage get() = AppContainer.get().get(PreferenceStorage::class.java)

    /** A signed-in user, fetched from the stub server as the app does. */
    private fun signIn(setup: StubUser.() -> Unit = {}): StubUser = server.newUser("ayse@example.com", "secret", "Ayse").apply {
        // The token includes the user's id, so it differs for every stub user.
        token = "token-$id"
        setup()
        preferenceStorage.saveUserToken(token)
        // Runs before any screen opens, so screens that show the stored profile see what setup
        // changed.
        runBlocking { AppContainer.get().get(GetUserUseCase::class.java)(Unit) }
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are bound on
     * return; a null intent uses the default one.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString()

    /**
     * Sets the text directly, without key events, as the save path reads the fields.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun editedFieldsAreSavedToTheServer() {
        val user = signIn()
        val activity = open<ProfileEditActivity>()
        activity.type(R.id.name_edit, "Ayse Yilmaz")
        activity.type(R.id.city_edit, "Izmir")
        activity.type(R.id.phone_edit, "5321234567")
        activity.findViewById<BinnazSpinner>(R.id.country_spinner).selection = 0
        activity.findViewById<BinnazSpinner>(R.id.relationship_spinner).selection = 3
        activity.findViewById<BinnazSpinner>(R.id.sign_spinner).selection = 4
        activity.findViewById<BinnazSpinner>(R.id.occupation_spinner).selection = 1
        activity.click(R.id.female_button)
        activity.findViewById<View>(R.id.birthday_picker).findViewById<View>(R.id.edit_text).performClick()
        // The birthday picker shows its dialog as a fragment tagged datePicker; the test waits for
        // it and calls onDateSet directly instead of tapping the dialog.
        awaitUntil { activity.supportFragmentManager.findFragmentByTag("datePicker") != null }
        (activity.supportFragmentManager.findFragmentByTag("datePicker") as DatePickerView.DatePickerDialogFragment)
            .onDateSet(null, 1990, 4, 12)
        activity.click(R.id.save_button)
        // Saving is asynchronous; the name is the first field the test waits on, and the rest are
        // checked once it has changed.
        awaitUntil { user.name == "Ayse Yilmaz" }
        assertEquals(listOf("+905321234567", "Izmir", "Employee", "1990-05-12", 1, 3, 4),
            listOf(user.phone, user.city, user.occupation, user.birthday, user.gender, user.relationship, user.sign))
        assertEquals("Your profile has been saved.", dialogMessage())
        assertEquals("Ayse Yilmaz", preferenceStorage.user?.name)
    }

    @Test
    fun invalidEmailGivesTheWarningAndSavesNothing() {
        val user = signIn()
        val activity = open<ProfileEditActivity>()
        activity.type(R.id.email_edit, "ayse@")
        activity.click(R.id.save_button)
        awaitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(activity.getString(R.string.forgot_password_warning_email), dialogMessage())
        assertEquals("ayse@example.com", user.email)
    }

    @Test
    fun phoneWithoutCountryCodeGivesTheWarning() {
        signIn()
        val activity = open<ProfileEditActivity>()
        activity.type(R.id.phone_edit, "5321234567")
        activity.click(R.id.save_button)
        awaitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(activity.getString(R.string.warning_country_code), dialogMessage())
    }

    @Test
    fun photoIsUploadedShownThenRemoved() {
        val user = signIn()
        val activity = open<ProfileEditActivity>()
        val image = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(image) }
        activity.click(R.id.profile_photo)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.add_photo_button).performClick()
        shadowOf(activity).receiveResult(
            shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))
        )
        awaitUntil { preferenceStorage.user?.profilePhoto != null }
        assertEquals(Base64.encodeToString(image, Base64.NO_WRAP), server.area<ProfileArea>().photos[user.image])
        // The photo loaded back from the server, fitted to the view (the placeholder keeps its 64 px).
        val shown = activity.findViewById<ImageView>(R.id.profile_photo)
        // The drawable's width is compared with the view's width to tell the loaded photo from the
        // placeholder.
        awaitUntil { shown.drawable.intrinsicWidth == shown.width }

        activity.click(R.id.profile_photo)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.remove_photo_button).performClick()
        awaitUntil { preferenceStorage.user?.profilePhoto == null }
        assertNull(user.image)
        assertTrue(server.area<ProfileArea>().photos.isEmpty())
    }

    @Test
    fun transactionsListTheCreditMovements() {
        signIn {
            changeCredit(100, "Purchase of 100 credits")
            changeCredit(-30, "Reading 7")
        }
        val activity = open<TransactionsActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        awaitUntil { list.adapter?.itemCount == 2 }
        list.measure(0, 0)
        // The list is given a size and laid out by hand so that rows 0 and 1 get view holders to
        // read.
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(listOf("Reading 7", "-30", "Balance: 70"), listOf(R.id.description, R.id.credit, R.id.balance).map {
            row.findViewById<TextView>(it).text.toString()
        })
    }

    @Test
    fun noTransactionsShowTheEmptyPage() {
        signIn()
        val activity = open<TransactionsActivity>()
        awaitUntil { activity.findViewById<View>(R.id.empty_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.content_layout).visibility)
    }

    @Test
    fun membershipStatusShowsTheUsersLevel() {
        signIn { membership = 3 }
        val activity = open<MembershipStatusActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.membership_info_list)
        awaitUntil { list.adapter?.itemCount == 5 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        assertEquals("Your level: Silver", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title).text)
        val marked = (1..4).filter { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.current_label).visibility == View.VISIBLE }
        assertEquals(listOf(3), marked)
    }

    @Test
    fun membershipMessageShowsAPageForEachScreen() {
        val screen = PurchaseScreen(1, "Bronze!", "You are Bronze now", null, null, Membership.BRONZE, Membership.SILVER, 40, "100", null)
        val infos = arrayOf(MembershipInfo(Membership.BRONZE, "Bronze", null, null))
        val intent = MembershipMessageActivity.createIntent(RuntimeEnvironment.getApplication(), arrayOf(screen, screen), infos)
        val activity = open<MembershipMessageActivity>(intent)
        assertEquals(2, activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).adapter?.itemCount)
        activity.click(R.id.continue_button)
        assertTrue(activity.isFinishing)
        assertTrue(open<MembershipMessageActivity>(MembershipMessageActivity.createIntent(activity, emptyArray(), infos)).isFinishing)
    }

    @Test
    fun profileTabShowsTheStoredProfileAndOpensItsScreens() {
        signIn { name = "Ayse Yilmaz"; changeCredit(40, "Promotion code GIFT40"); membership = 2 }
        val main = open<MainActivity>()
        main.binding.navigation.selectedItemId = R.id.navigation_profile
        awaitUntil { main.supportFragmentManager.fragments.any { it is ProfileFragment && it.view != null } }
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single().requireView()
        awaitUntil { tab.findViewById<TextView>(R.id.membership_name).text == "Bronze" }
        assertEquals(listOf("Ayse Yilmaz", "AY", "40 credits"),
            listOf(R.id.name, R.id.initials, R.id.credit).map { tab.findViewById<TextView>(it).text.toString() })
        // Clears anything MainActivity started on launch, so each nextStartedActivity below
        // belongs to its own click.
        shadowOf(main).clearNextStartedActivities()
        tab.findViewById<View>(R.id.membership_layout).performClick()
        assertEquals(MembershipStatusActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        tab.findViewById<View>(R.id.blocked_readers_button).performClick()
        assertEquals(BlockedReaderActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        tab.findViewById<View>(R.id.transactions_button).performClick()
        assertEquals(TransactionsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        tab.findViewById<View>(R.id.readings_button).performClick()
        assertEquals(R.id.navigation_inbox, main.binding.navigation.selectedItemId)
    }

    @Test
    fun datePickerOpenWhileTheScreenIsRecreatedSetsTheBirthdayOnTheNewScreen() {
        signIn()
        val screen = Robolectric.buildActivity(ProfileEditActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.birthday_picker).findViewById<View>(R.id.edit_text).performClick()
        awaitUntil { screen.get().supportFragmentManager.findFragmentByTag("datePicker") != null }
        screen.recreate()
        (screen.get().supportFragmentManager.findFragmentByTag("datePicker") as DatePickerView.DatePickerDialogFragment)
            .onDateSet(null, 1990, 4, 12)
        assertEquals("May 12, 1990", screen.get().findViewById<View>(R.id.birthday_picker).findViewById<TextView>(R.id.edit_text).text.toString())
    }
}
