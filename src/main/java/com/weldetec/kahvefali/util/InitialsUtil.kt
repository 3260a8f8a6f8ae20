package com.weldetec.kahvefali.util

/** The words of a person's name. */
object InitialsUtil {
    /** The words of [name], first name first; one empty word when there is no name. */
    fun getNameWords(name: String?): List<String> = name.orEmpty().trim().split(Regex("\\s+"))
}

/** The first letters of the name's words ("Ada Lovelace" gives "AL"); null when there are none. */
fun String?.initials(): String? =
    InitialsUtil.getNameWords(this).filter { it.isNotEmpty() }.joinToString("") { it.take(1).uppercase() }.ifEmpty { null }
