package com.weldetec.kahvefali.ui.readingdetail

import com.weldetec.kahvefali.ui.common.BaseActivity

/** The base of the reading detail screen. */
abstract class ReadingDetailBaseActivity : BaseActivity()
