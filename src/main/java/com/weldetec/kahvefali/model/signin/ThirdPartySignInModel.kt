package com.weldetec.kahvefali.model.signin

import java.io.Serializable

/** A Facebook or Google sign-in whose name or e-mail the user still has to give. */
data class ThirdPartySignInModel(
    val type: String,
    val id: String,
    val name: String?,
    val email: String?
) : Serializable
