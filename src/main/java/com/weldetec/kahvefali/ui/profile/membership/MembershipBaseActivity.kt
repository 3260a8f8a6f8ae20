package com.weldetec.kahvefali.ui.profile.membership

import com.weldetec.kahvefali.ui.common.BaseActivity

/** The base of the membership message screen. */
abstract class MembershipBaseActivity : BaseActivity()
