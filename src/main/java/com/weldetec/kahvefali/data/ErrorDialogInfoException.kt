/*
 * Exception whose message is info's string form, or "null" when info is null.
 */
package com.weldetec.kahvefali.data

import com.weldetec.kahvefali.model.api.ErrorDialogInfo

class ErrorDialogInfoException(
    info: ErrorDialogInfo?,
) : Exception(info.toString())
