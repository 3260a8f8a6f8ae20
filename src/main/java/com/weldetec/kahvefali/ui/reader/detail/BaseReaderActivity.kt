package com.weldetec.kahvefali.ui.reader.detail

import com.weldetec.kahvefali.ui.common.BaseActivity

/** The base of the reader detail screen. */
abstract class BaseReaderActivity : BaseActivity()
