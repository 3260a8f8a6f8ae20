/*
 * Describes one gallery entry. The single-argument constructor sets only isTakePhoto and leaves
 * rowId, orientation and dateAdded at -1 and path empty, while the full constructor fills every
 * field. isSelected starts false either way.
 */
package com.weldetec.kahvefali.model.reading

class GalleryPhotoModel {
    private var rowId: Long = -1
    var path: String = ""
    var orientation: Int = -1
    private var dateAdded: Long = -1
    var isTakePhoto: Boolean = false
    var isSelected: Boolean = false

    constructor(isTakePhoto: Boolean) {
        this.isTakePhoto = isTakePhoto
    }

    constructor(
        rowId: Long,
        path: String,
        orientation: Int,
        dateAdded: Long,
        isTakePhoto: Boolean
    ) {
        this.rowId = rowId
        this.path = path
        this.orientation = orientation
        this.dateAdded = dateAdded
        this.isTakePhoto = isTakePhoto
    }
}
