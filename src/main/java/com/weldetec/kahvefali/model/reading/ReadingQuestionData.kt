/*
 * Serializable question prompt made of a hint, text and a limit.
 */
package com.weldetec.kahvefali.model.reading

import java.io.Serializable

data class ReadingQuestionData(
    val hint: String,
    val text: String,
    val limit: Int
) : Serializable
