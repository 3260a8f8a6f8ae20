/*
 * Serializable, so an agreement's text and optional link can be passed through Intent extras.
 */
package com.weldetec.kahvefali.model

import java.io.Serializable

data class Agreement(
    val id: Int,
    val text: String,
    val link: String?
): Serializable
