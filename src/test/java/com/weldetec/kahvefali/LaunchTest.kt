package com.weldetec.kahvefali

import android.widget.TextView
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.StartArea
import com.weldetec.kahvefali.ui.LauncherActivity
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
        awaitUntil { shadowOf(activity).nextStartedActivity?.let { started = it.component?.className; true } ?: (waitForDialog && ShadowDialog.getLatestDialog() != null) }
        return started
    }

    private var started: String? = null

    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun newUserGoesToWelcomeAndFirstOpenIsRecorded() {
        assertEquals("com.weldetec.kahvefali.ui.signin.SignInActivity", launch())
        awaitUntil { server.area<StartArea>().firstOpens.isNotEmpty() }
    }

    @Test
    fun signedInUserGoesToMainScreen() {
        preferenceStorage.saveUserToken("token")
        assertEquals("com.weldetec.kahvefali.ui.MainActivity", launch())
    }

    @Test
    fun requiredUpdateShowsTheMessageAndStops() {
        server.area<StartArea>().minVersionCode = 99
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
        preferenceStorage.saveUserToken(null)
        assertTrue(preferenceStorage.hasSignedInBefore())
        assertEquals("com.weldetec.kahvefali.ui.signin.SignInActivity", launch())
    }
}
