/*
 * Changes visibility, where hide uses GONE so the view takes no space. hideKeyboard asks the input
 * method manager to close the keyboard.
 */
package com.weldetec.kahvefali.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides views, and hides the soft keyboard. */
object KeyboardUtils {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Uses the view's window token; a detached view has no token.
     */
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
