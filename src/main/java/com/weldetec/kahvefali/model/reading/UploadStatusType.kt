/*
 * Upload progress states, each carrying an Int value from 0 to 2.
 */
package com.weldetec.kahvefali.model.reading

import java.io.Serializable

enum class UploadStatusType(val value: Int) : Serializable {
    NOT_STARTED(0),
    UPLOADING(1),
    UPLOADED(2),

}
