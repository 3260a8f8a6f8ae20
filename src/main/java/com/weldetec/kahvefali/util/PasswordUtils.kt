package com.weldetec.kahvefali.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object PasswordUtils {
    /** The password as the server takes it: its SHA-256 digest in hex; null when it cannot be made. */
    fun encodePassword(password: String): String? = try {
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
    } catch (e: NoSuchAlgorithmException) {
        null
    }
}
