package com.weldetec.kahvefali.ui.signin

import com.weldetec.kahvefali.ui.common.BaseActivity

/** The base of the e-mail step after Facebook sign-in. */
abstract class AuthBaseActivity : BaseActivity()
