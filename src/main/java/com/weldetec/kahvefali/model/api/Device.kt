/*
 * Holds device model, language and id strings, and unlike the responses here it extends no base.
 */
package com.weldetec.kahvefali.model.api

data class Device(
    val model: String,
    val lang: String,
    val id: String
)
