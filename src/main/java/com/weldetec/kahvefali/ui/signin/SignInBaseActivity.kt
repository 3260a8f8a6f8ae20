package com.weldetec.kahvefali.ui.signin

import com.weldetec.kahvefali.ui.common.BaseActivity

/** The base of the sign-in and forgot-password screens. */
abstract class SignInBaseActivity : BaseActivity()
