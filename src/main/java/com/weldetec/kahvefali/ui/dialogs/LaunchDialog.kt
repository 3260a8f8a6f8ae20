package com.weldetec.kahvefali.ui.dialogs

/** A message that the launch screen shows before going on. */
data class LaunchDialog(val title: String?, val message: String)
