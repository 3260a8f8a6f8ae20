/*
 * Robolectric tests of the two consent dialogs, each shown in a bare AppCompatActivity. show waits
 * until the fragment has a view and returns it, and loadedPage reads the URL that the dialog's
 * WebView last loaded through its shadow.
 */
package com.weldetec.kahvefali.ui.signin

import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.register.IYSPermissions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PermissionDialogsTest : AppTestBase() {
    private fun show(dialog: DialogFragment) = dialog.apply {
        show(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager, "dialog")
        // DialogFragment.show only commits a transaction, so the view exists after the main looper
        // has run.
        awaitUntil { view != null }
    }.requireView()

    private fun loadedPage(view: android.view.View) = shadowOf(view.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

    @Test
    fun agreementDialogShowsTheAgreementsPage() {
        assertEquals("https://terms.example", loadedPage(show(PermissionDialog.newInstance("https://terms.example"))))
    }

    @Test
    fun iysDialogShowsTheGivenChoiceAndGivesBackTheTickedOne() {
        var chosen: IYSPermissions? = null
        // Read with the checks below, the order is SMS first and e-mail second: the e-mail box
        // starts unticked from the false, and unticking SMS turns the first true into false.
        val dialog = IysPermissionDialog.newInstance(IYSPermissions(true, false, true), "https://iys.example")
        dialog.setOnPermissionsListener { chosen = it }
        val view = show(dialog)
        assertEquals("https://iys.example", loadedPage(view))
        assertFalse(view.findViewById<CheckBox>(R.id.check_email).isChecked)
        view.findViewById<CheckBox>(R.id.check_sms).isChecked = false
        view.findViewById<TextView>(R.id.button_confirm).performClick()
        assertEquals(IYSPermissions(false, false, true), chosen)
    }
}
