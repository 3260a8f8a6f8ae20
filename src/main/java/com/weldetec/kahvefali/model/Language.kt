/*
 * Equality and hashCode use only id, so name, code and isSelected don't affect comparisons.
 */
package com.weldetec.kahvefali.model

import java.io.Serializable

data class Language(val id: Int, val name: String, val code: String): Serializable {
    /**
     * Declared outside the constructor, so copy() and toString() leave it out.
     */
    var isSelected = false

    override fun equals(other: Any?): Boolean {
        return this === other || (other is Language && other.id == id)
    }

    override fun hashCode(): Int {
        return id
    }

}
