/*
 * Collects small view and LiveData helpers that other code calls. The dp conversions use the
 * system density rather than a given context's density. Counts below 1000 stay whole and larger
 * ones are shown in thousands with one decimal. The LiveData helpers delegate to observeForever
 * and setValue.
 */
package com.weldetec.kahvefali.util

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Locale
import kotlin.math.roundToInt

/** Sizes in dp turned to pixels, counts shown short, and small LiveData helpers. */
object DimensUtil {
    /**
     * Multiplies by the system density and rounds, for example 16 dp at density 2.75 gives 44 px.
     */
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).roundToInt()

    fun dpToPx(value: Int): Int = dp(value)

    /** A count as shown to users: 950 stays "950", 1500 becomes "1.5K" ("1,5B" in Turkish). */
    fun formatCount(count: Int, turkish: Boolean): String =
        if (count < 1000) count.toString()
        else String.format(if (turkish) Locale("tr") else Locale.US, "%.1f%s", count / 1000.0, if (turkish) "B" else "K")

    /** Runs [onChanged] on each value of [data], for as long as the app runs. */
    fun <T> observe(data: LiveData<T>, onChanged: (T) -> Unit) = data.observeForever(onChanged)

    /**
     * LiveData.setValue must be called on the main thread.
     */
    fun <T> setValue(data: MutableLiveData<T>, value: T) {
        data.value = value
    }

    /**
     * Behaves exactly like setValue.
     */
    fun <T> updateValue(data: MutableLiveData<T>, value: T) = setValue(data, value)

    /** 1 for true, 0 for false, as the server takes switches. */
    fun parseBoolToInt(value: Boolean): Int = value.toSettingValue()

    fun inflate(parent: ViewGroup, layoutRes: Int, attachToRoot: Boolean): View = parent.inflate(layoutRes, attachToRoot)

    fun setOnSafeClickListener(view: View, action: () -> Unit) = view.setSafeClickListener { action() }
}

/**
 * Allows writing 16.dp for the same result as DimensUtil.dp(16).
 */
val Int.dp: Int get() = DimensUtil.dp(this)

fun dpToPx(value: Int): Int = DimensUtil.dp(value)
