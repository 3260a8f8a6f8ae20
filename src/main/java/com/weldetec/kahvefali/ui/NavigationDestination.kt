/*
 * LauncherActivity maps each value to the activity it starts.
 */
package com.weldetec.kahvefali.ui

/** Where the app goes after its launch checks. */
enum class NavigationDestination {
    MAIN_ACTIVITY, LOGIN, WELCOME
}
