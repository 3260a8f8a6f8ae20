/*
 * Creates a SwitchCompat in code with 16 dp padding and shows one of two texts depending on its
 * state. Each text setter and every checked change call showText, so the label follows the switch.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.weldetec.kahvefali.util.DimensUtil

/** A settings switch built in code, added to [parent]; its text tells whether it is on or off. */
class SettingsSwitch(context: Context, parent: ViewGroup?) : SwitchCompat(context) {
    private var checkedText: CharSequence? = null
    private var notCheckedText: CharSequence? = null

    init {
        id = generateViewId()
        DimensUtil.dp(16).let { setPadding(it, it, it, it) }
        parent?.addView(this)
    }

    fun setCheckedText(text: String) {
        checkedText = text
        showText()
    }

    fun setNotCheckedText(text: String) {
        notCheckedText = text
        showText()
    }

    /**
     * CompoundButton's toggle goes through setChecked, so a tap also updates the label.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        showText()
    }

    private fun showText() {
        text = if (isChecked) checkedText else notCheckedText
    }
}
