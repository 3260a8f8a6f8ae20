/*
 * Creates a WebView in code with a generated id, turns on JavaScript and DOM storage through its
 * settings, and adds it to the parent when one is given.
 */
package com.weldetec.kahvefali.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView

/** A web view for the app's web pages (JavaScript and DOM storage on), added to [parent]. */
@SuppressLint("SetJavaScriptEnabled")
class AppWebView(context: Context, parent: ViewGroup?) : WebView(context) {
    init {
        id = generateViewId()
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        parent?.addView(this)
    }
}
