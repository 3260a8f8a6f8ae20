/*
 * The response models extend this class, so Gson fills these shared fields beside each model's own
 * data and leaves them null when absent.
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

/**
 * The fields every answer of the server may carry beside its own data. An error answer holds the
 * message (plain text or localized), and may name an error type or a dialog to show.
 */
open class ApiResponseBody {
    val message: ServerMessage? = null
    @SerializedName("error_type")
    val errorType: String? = null
    @SerializedName("error_dialog_info")
    val errorDialogInfo: ErrorDialogInfo? = null
}
