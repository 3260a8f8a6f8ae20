/*
 * Rejects null and blank input first, then requires the whole string to match the platform's
 * e-mail pattern.
 */
package com.weldetec.kahvefali.util

import android.util.Patterns

object EmailValidator {
    fun isValid(email: String?): Boolean = !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
