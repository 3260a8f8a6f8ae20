/*
 * Checks where the launcher sends the user under different stub server and preference states, and
 * what the landing screen does. launch builds the launcher activity, then waits until it starts
 * another activity and records that activity's class name in started. With waitForDialog it can
 * instead stop waiting when a dialog appears, and started then stays null. JUnit makes a new
 * instance for every test, so started begins null each time.
 */
package com.weldetec.kahvefali

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.StartArea
import com.weldetec.kahvefali.stub.FeedArea
import com.weldetec.kahvefali.ui.LauncherActivity
import com.weldetec.kahvefali.ui.landing.LandingActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LaunchTest : AppTestBase() {
    private val preferenceStorage get() = AppContainer.get().get(PreferenceStorage::class.java)

    /** Starts the launcher and gives the screen it opened, or null when it stayed. */
    private fun launch(waitForDialog: Boolean = false): String? {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // let sets started as a side effect and returns true. When no activity was started, the
        // elvis branch decides, so without waitForDialog only a started activity ends the wait.
        awaitUntil { shadowOf(activity).nextStartedActivity?.let { started = it.component?.className; true } ?: (waitForDialog && ShadowDialog.getLatestDialog() != null) }
        return started
    }

    private var started: String? = null

    /**
     * android.R.id.message is the view where a platform AlertDialog shows its message.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun newUserGoesToTheLandingAndFirstOpenIsRecorded() {
        assertEquals(LandingActivity::class.java.name, launch())
        awaitUntil { server.area<StartArea>().firstOpens.isNotEmpty() }
    }

    @Test
    fun landingShowsItsSectionsAndATapGoesOnToSignIn() {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val sections = landing.findViewById<RecyclerView>(R.id.landing_sections)
        // Waits until the adapter holds one row for each section that the stub feed area returns
        // for sections(null, null).
        awaitUntil { sections.adapter!!.itemCount == server.area<FeedArea>().sections(null, null).size }
        // Takes the first laid-out row that has a title view; rows without one are skipped.
        val readers = (0 until sections.childCount).map(sections::getChildAt).first { it.findViewById<TextView>(R.id.title) != null }
        assertEquals("Readers available now", readers.findViewById<TextView>(R.id.title).text.toString())
        readers.findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        assertEquals(SignInActivity::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)
        // Starting sign-in also finishes the landing activity.
        assertTrue(landing.isFinishing)
    }

    @Test
    fun resetPasswordLinkOfASignedOutUserOpensSignInWithItsToken() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("binnaz://fpassword?token=abc"))
        val activity = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        // The RESET_PASSWORD_TOKEN extra carries the link's token query value, so abc in the link
        // comes out as abc.
        awaitUntil { shadowOf(activity).nextStartedActivity?.let { started = it.getStringExtra("RESET_PASSWORD_TOKEN"); true } ?: false }
        assertEquals("abc", started)
    }

    @Test
    fun signedInUserGoesToMainScreen() {
        preferenceStorage.saveUserToken("token")
        assertEquals("com.weldetec.kahvefali.ui.MainActivity", launch())
    }

    @Test
    fun requiredUpdateShowsTheMessageAndStops() {
        server.area<StartArea>().minVersionCode = 99
        // null means no screen was started; the wait ended on the dialog instead.
        assertNull(launch(waitForDialog = true))
        assertEquals(server.area<StartArea>().updateMessages["en"], dialogMessage())
    }

    @Test
    fun maintenanceShowsItsMessageAndStops() {
        server.area<StartArea>().maintenance = true
        assertNull(launch(waitForDialog = true))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.maintenance_description), dialogMessage())
    }

    @Test
    fun userWhoSignedInBeforeGoesToSignIn() {
        preferenceStorage.saveUserToken("token")
        // Saving and then clearing a token leaves the record of an earlier sign-in, which sends
        // the launcher to sign-in rather than the landing screen.
        preferenceStorage.saveUserToken(null)
        assertTrue(preferenceStorage.hasSignedInBefore())
        assertEquals("com.weldetec.kahvefali.ui.signin.SignInActivity", launch())
    }
}
