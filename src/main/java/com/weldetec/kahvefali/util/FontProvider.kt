package com.weldetec.kahvefali.util

import android.content.Context
import android.graphics.Typeface

/** The app's typefaces: the system sans-serif in three weights, under each name the screens use. */
object FontProvider {
    fun regular(context: Context): Typeface = Typeface.DEFAULT
    fun medium(context: Context): Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    fun bold(context: Context): Typeface = Typeface.DEFAULT_BOLD
    fun regularFont(context: Context) = regular(context)
    fun getRegular(context: Context) = regular(context)
    fun boldFont(context: Context) = bold(context)
    fun getBold(context: Context) = bold(context)
    fun getFont(context: Context) = regular(context)
    fun getUbuntuRegular(context: Context) = regular(context)
    val instance get() = this
}
