// The README's start command: runs the real MainApplication and LauncherActivity under Robolectric
// (the stand-in for the Android host here), against the stub server, and prints where the launch
// went and what that screen shows.
package com.weldetec.kahvefali.stub

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldetec.kahvefali.ui.LauncherActivity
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
                try {
                    @Suppress("UNCHECKED_CAST")
                    val type = Class.forName(screen) as Class<out Activity>
                    val activity = Robolectric.buildActivity(type, next).setup().get()
                    shadowOf(Looper.getMainLooper()).idle()
                    println("The screen shows:")
                    describe(activity.window.decorView, "  ")
                } catch (e: ClassNotFoundException) {
                    println("($screen is not in the build yet)")
                }
            }
            dialog != null -> {
                println("Launch stopped on a message:")
                describe(dialog.window!!.decorView, "  ")
            }
            else -> println("Launch made no decision in 15 s")
        }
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
