/*
 * Builds a modal alert as a dimmed full-screen overlay that adds itself to the activity's content
 * view while it is constructed, so creating the object is what shows it. Both the overlay and the
 * white panel take clicks: the overlay keeps touches from reaching the content beneath, and the
 * panel keeps taps on itself from reaching the overlay's outside-tap handler. The button actions
 * come from the caller, and dismiss detaches the overlay from whatever parent holds it.
 */
package com.weldetec.kahvefali.widget.alertview

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.weldetec.kahvefali.util.DimensUtil

/**
 * A message with a confirm and a reject button, shown over the whole of [activity]'s content (which
 * takes no touches meanwhile). The buttons run their actions and leave closing to them; with
 * [autoDismiss] a tap outside the message closes it.
 */
class AlertView(
    activity: Activity,
    message: String,
    confirm: String,
    onConfirm: () -> Unit,
    reject: String,
    onReject: () -> Unit,
    autoDismiss: Boolean
) : FrameLayout(activity) {
    /**
     * Kept as a field, unlike the reject button, so setConfirmButtonText can relabel it after
     * construction.
     */
    private val confirmButton = Button(activity).apply {
        text = confirm
        setOnClickListener { onConfirm() }
    }

    init {
        // Written as a Long because it exceeds Int.MAX_VALUE; toInt keeps the same 32 bits as the
        // ARGB color.
        setBackgroundColor(0x99000000.toInt())
        isClickable = true
        // Without autoDismiss, outside taps are still consumed, but only the callers' own actions
        // can close the alert.
        if (autoDismiss) setOnClickListener { dismiss() }
        val panel = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(DimensUtil.dp(16), DimensUtil.dp(16), DimensUtil.dp(16), DimensUtil.dp(16))
            isClickable = true
            addView(TextView(activity).apply { text = message; setTextColor(Color.DKGRAY) })
            addView(confirmButton)
            addView(Button(activity).apply {
                text = reject
                setOnClickListener { onReject() }
            })
        }
        addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply { setMargins(DimensUtil.dp(24), 0, DimensUtil.dp(24), 0) })
        activity.findViewById<ViewGroup>(android.R.id.content).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setConfirmButtonText(text: String) {
        confirmButton.text = text
    }

    /** Closes the alert: it is hidden (GONE) and taken off the screen. */
    fun dismiss() {
        visibility = GONE
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Nothing here re-adds or re-shows the overlay, so after either call a new AlertView is needed
     * to show it again.
     */
    fun hide() = dismiss()
}
