/*
 * Inflates data-binding layouts under the app theme and checks the generated binding classes, then
 * shows the two dialog dispatchers on a bare AppCompatActivity. inflate passes no parent and
 * attachToParent false, so every root stands alone. The tag test installs an inflater factory that
 * gives the root another layout's tag, which drives the generated mapper to its error.
 */
package com.weldetec.kahvefali.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class BindingTest : AppTestBase() {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Binnaz)

    private fun <T : ViewDataBinding> inflate(layout: Int): T =
        DataBindingUtil.inflate(LayoutInflater.from(context), layout, null, false)

    @Test
    fun activityLayoutGivesTheBindingTheScreenCastsTo() {
        val binding = inflate<ActivitySignInBinding>(R.layout.activity_sign_in)
        // The abstract binding type is implemented by the generated Impl class.
        assertTrue(binding is ActivitySignInBindingImpl)
        // layoutRoot is the same object as root, so that id names the layout's root view itself.
        assertSame(binding.root, binding.layoutRoot)
        assertSame(binding.root.findViewById(R.id.password), binding.password)
        // getBinding on the root returns the binding already attached to it, not a new one.
        assertSame(binding, DataBindingUtil.getBinding<ActivitySignInBinding>(binding.root))
    }

    @Test
    fun dialogLayoutGivesItsBinding() {
        val binding = inflate<DialogConfirmationBinding>(R.layout.dialog_confirmation)
        assertEquals(R.id.positive_button, binding.positiveButton.id)
    }

    @Test
    fun wrongTagGivesTheMappersError() {
        // The layout's root comes out of the inflater with another layout's tag.
        var root = true
        // The clone keeps the themed context, and setting a factory on it leaves the shared
        // inflater untouched.
        val inflater = LayoutInflater.from(context).cloneInContext(context)
        // Only the first view created, the root, gets the FrameLayout; after that takeIf yields
        // null and the inflater builds the other views itself, because also sets root to false
        // after the first call.
        inflater.factory = LayoutInflater.Factory { _, c, _ ->
            FrameLayout(c).apply { tag = "layout/dialog_confirmation_0" }.takeIf { root }.also { root = false }
        }
        val error = runCatching { DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.dialog_message, null, false) }
        // The message names the layout being inflated and the tag that was actually found.
        assertEquals("The tag for dialog_message is invalid. Received: layout/dialog_confirmation_0",
            error.exceptionOrNull()?.message)
    }

    @Test
    fun messageDialogShowsTheMessageAndItsButtonCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var closed = false
        MessageDialogDispatcher().show(activity, "Hello") { closed = true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Hello", dialog.findViewById<TextView>(R.id.message).text.toString())
        dialog.findViewById<TextView>(R.id.button).performClick()
        // awaitUntil drains the main looper until the close callback has run.
        awaitUntil { closed }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun confirmationRunsThePositiveActionAndHidesTheMissingButton() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var confirmed = false
        // Only a title and a positive action are given, so the negative button stays hidden.
        ConfirmationDialogDispatcher().show(activity, DialogParameters(titleResourceId = R.string.tab_home) { confirmed = true })
        val dialog = ShadowDialog.getLatestDialog()
        assertFalse(dialog.findViewById<TextView>(R.id.negative_button).isShown)
        dialog.findViewById<TextView>(R.id.positive_button).performClick()
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)
    }
}
