/*
 * Gson-mapped, Serializable reading status: a StatusType plus three description strings whose JSON
 * keys differ from the property names.
 */
package com.weldetec.kahvefali.model.reading

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Status(
    val type: StatusType,
    @SerializedName("reading_description")
    val readingDescription: String,
    @SerializedName("cancel_description")
    val cancelDescription: String,
    @SerializedName("pool_description")
    val poolDescription: String
) : Serializable
