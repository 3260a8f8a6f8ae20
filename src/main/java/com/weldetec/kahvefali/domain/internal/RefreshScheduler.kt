package com.weldetec.kahvefali.domain.internal

import android.os.Handler
import android.os.Looper

/** Runs refreshes later on the main thread. */
class RefreshScheduler : Handler(Looper.getMainLooper())
