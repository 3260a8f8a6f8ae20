package com.weldetec.kahvefali.data

/** Data that a screen shows once it has loaded. */
data class Resource<out T>(val data: T)
