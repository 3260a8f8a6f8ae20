/*
 * Gives a ViewModel all its PermissionHandler behaviour by delegating to the injected handler.
 */
package com.weldetec.kahvefali.ui.permission.live

import androidx.lifecycle.ViewModel

class PermissionViewModel(private val permissionViewModelDelegate: PermissionHandler) : ViewModel(), PermissionHandler by permissionViewModelDelegate
