/*
 * All three checks return the one constant, so each answers false.
 */
package com.weldetec.kahvefali.util

/** Flags of a special build, which blocks back navigation on some screens; this build sets none. */
object AppFlags {
    private const val TEST_MODE = false

    fun isTestMode() = TEST_MODE

    fun isEnabled() = TEST_MODE

    fun isBackNavigationBlocked() = TEST_MODE
}
