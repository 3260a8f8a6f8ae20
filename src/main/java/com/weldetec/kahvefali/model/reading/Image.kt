/*
 * Image reference with optional file and url plus required dimensions.
 */
package com.weldetec.kahvefali.model.reading

data class Image(
    val file: String? = null,
    val url: String? = null,
    val width: Int,
    val height: Int
)
