/*
 * Represents one question-and-answer message parsed by Gson, where SerializedName maps the JSON
 * keys to English property names. It is Serializable, only mid and yid can change after
 * construction, and lang is typed Any? so it accepts any JSON value.
 */
package com.weldetec.kahvefali.model.reading

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QAMessage(
    @SerializedName("id") val readingId: String,
    val kid: Long,
    var mid: Long,
    var yid: Long,

    @SerializedName("tarih") val date: String,
    @SerializedName("mesaj") val message: String,
    val ips: String,
    @SerializedName("okundu") val isRead: Int,
    @SerializedName("okunmatarih") val readDate: String,
    @SerializedName("musteri") val client: Int,
    @SerializedName("cevaplandi") val answered: Int,
    val translated: String?,
    val lang: Any?,
    @SerializedName("durum") val status: Int
) : Serializable
