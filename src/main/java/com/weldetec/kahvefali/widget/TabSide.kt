package com.weldetec.kahvefali.widget

/** The two tabs of a two-tab header. */
enum class TabSide { LEFT, RIGHT }
