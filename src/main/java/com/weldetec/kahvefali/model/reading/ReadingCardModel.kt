/*
 * Selectable card with normal and pressed icon values, whose index starts equal to its id.
 */
package com.weldetec.kahvefali.model.reading

class ReadingCardModel(
    var id: Int,
    var iconNormal: Int,
    var iconPressed: Int
) {
    var isSelected: Boolean = false
    var index: Int = id
}
