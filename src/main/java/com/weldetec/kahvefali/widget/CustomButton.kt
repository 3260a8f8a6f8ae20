package com.weldetec.kahvefali.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The choice buttons of the send-reading screen (method, language). */
class CustomButton(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
