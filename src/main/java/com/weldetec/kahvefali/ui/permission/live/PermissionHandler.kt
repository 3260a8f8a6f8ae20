package com.weldetec.kahvefali.ui.permission.live

/** What the live reading's permission screen asks of its ViewModel; PermissionViewModel hands it to a delegate. */
interface PermissionHandler
