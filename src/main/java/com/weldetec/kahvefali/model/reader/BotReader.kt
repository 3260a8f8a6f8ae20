/*
 * Describes a bot reader whose nullable integer flags are turned into booleans by the derived
 * properties below.
 */
package com.weldetec.kahvefali.model.reader

data class BotReader(
        val id: Int,
        val name: String,
        val rating: Float,
        val credit: Int?,
        val reviewCount: Int,
        val imageUrl: String,
        val isVerified: Int?,
        val isTranslationSupport: Int?,
        val tags: List<String>?
) {
    /**
     * True only when isVerified is exactly 1. Null, 0 or any other value gives false.
     */
    val verified: Boolean
        get() = (isVerified != null) && (isVerified == 1)

    val translationSupport: Boolean
        get() = (isTranslationSupport != null) && (isTranslationSupport == 1)
}
