package com.weldetec.kahvefali.ui.permission.live

/** What the live reading's permission screen asks of its ViewModel; PermissionViewModel hands it to a delegate. */
interface PermissionHandler {
    /** The permissions the screen asks for. */
    val requiredPermissions: Array<String>

    /** The user answered: [granted] when all were allowed. */
    fun onPermissionsResult(granted: Boolean)
}
