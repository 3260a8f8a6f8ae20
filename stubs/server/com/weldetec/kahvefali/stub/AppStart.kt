// The README's start command: runs the real MainApplication and LauncherActivity under Robolectric
// (the stand-in for the Android host here), against the stub server, and prints where the launch
// went and what that screen shows. A new user then goes on from the landing to sign in, registers from
// the sign-in screen, and the main screen's tabs print what each shows.
package com.weldetec.kahvefali.stub

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.LauncherActivity
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.landing.LandingActivity
import com.weldetec.kahvefali.ui.signin.RegisterActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 15_000
        var next = shadowOf(launcher).nextStartedActivity
        while (next == null && ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            next = shadowOf(launcher).nextStartedActivity
        }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        when {
            next != null -> {
                val screen = next.component!!.className
                println("Launch went to: $screen")
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(Class.forName(screen) as Class<out Activity>, next).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                println("The screen shows:")
                describe(activity.window.decorView, "  ")
                if (activity is LandingActivity) {
                    activity.findViewById<View>(R.id.sign_in_button).performClick()
                    register(Robolectric.buildActivity(SignInActivity::class.java, awaitStarted(activity)).setup().get())
                }
                if (activity is SignInActivity) register(activity)
            }
            dialog != null -> {
                println("Launch stopped on a message:")
                describe(dialog.window!!.decorView, "  ")
            }
            else -> println("Launch made no decision in 15 s")
        }
    }

    /** Registers a new user from the sign-in screen, then shows each tab of the main screen. */
    private fun register(signIn: SignInActivity) {
        signIn.findViewById<View>(R.id.register).performClick()
        val register = Robolectric.buildActivity(RegisterActivity::class.java, awaitStarted(signIn)).setup().get()
        register.findViewById<TextView>(R.id.name_input).text = "Ayşe"
        register.findViewById<TextView>(R.id.email_input).text = "ayse@example.com"
        register.findViewById<TextView>(R.id.password_input).text = "secret1"
        register.findViewById<View>(R.id.check_terms).performClick()
        register.findViewById<View>(R.id.button_register).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, awaitStarted(register)).setup().get()
        println("Registered ayse@example.com; the main screen's tabs show:")
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        listOf(R.id.navigation_home, R.id.navigation_shop, R.id.navigation_inbox, R.id.navigation_profile).forEach { tab ->
            navigation.selectedItemId = tab
            repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            println("${navigation.menu.findItem(tab).title}:")
            main.supportFragmentManager.fragments.firstOrNull { it !is DialogFragment && it.isResumed }?.view?.let { describe(it, "  ") }
        }
    }

    /** The next screen that [activity] starts, waiting up to 15 s. */
    private fun awaitStarted(activity: Activity): Intent {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        error("${activity.javaClass.simpleName} opened no screen in 15 s")
    }

    private fun describe(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { describe(view.getChildAt(it), indent) }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            SharedStubServer.server
        }
    }
}
