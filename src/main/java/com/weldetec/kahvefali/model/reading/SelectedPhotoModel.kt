/*
 * Tracks one photo slot for a reading: icon, selection, position, file path and upload state.
 */
package com.weldetec.kahvefali.model.reading

import java.io.Serializable

class SelectedPhotoModel(var iconRes: Int) : Serializable {

    var isSelected: Boolean = false
    var index = -1
    var path: String = ""
    var imageUploadStatus = UploadStatusType.NOT_STARTED

}
