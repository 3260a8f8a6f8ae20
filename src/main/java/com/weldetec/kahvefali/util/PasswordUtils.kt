/*
 * Without a charset, toByteArray uses UTF-8, and NO_WRAP keeps the output on one line, for example
 * "YWJj" for "abc".
 */
package com.weldetec.kahvefali.util

import android.util.Base64

/** The form a password is sent to the server in: Base64 of its UTF-8 bytes. */
object PasswordUtils {
    fun encodePassword(password: String): String? = Base64.encodeToString(password.toByteArray(), Base64.NO_WRAP)
}
