package com.weldetec.kahvefali.util.log

import timber.log.Timber

/** Logs to logcat, tagged with the calling class. */
class LoggingTree : Timber.DebugTree()
