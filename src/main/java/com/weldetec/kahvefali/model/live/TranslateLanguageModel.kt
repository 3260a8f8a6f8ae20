package com.weldetec.kahvefali.model.live

import java.io.Serializable

data class TranslateLanguageModel(
    val id: Int,
    val name: String,
    val code: String,
) : Serializable {
    /**
     * Declared outside the constructor, so copy() and toString() leave it out, and equals ignores
     * it.
     */
    var isSelected: Boolean = false
    override fun equals(other: Any?): Boolean {
        return this === other || (other is TranslateLanguageModel && other.id == id)
    }

    // Equality is by id only, so the hash has to be too
    override fun hashCode(): Int = id
}
