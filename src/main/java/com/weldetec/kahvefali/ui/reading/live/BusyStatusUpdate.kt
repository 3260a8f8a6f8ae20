/*
 * Only for a BUSY reader status: once translation consent has been shown, selects the reader's
 * language in the view model's language list.
 */
package com.weldetec.kahvefali.ui.reading.live

import com.weldetec.kahvefali.model.reader.ReaderStatusType
import com.weldetec.kahvefali.model.successOr

class BusyStatusUpdate(
    private val type: ReaderStatusType,
    private val model: LiveViewModel
) {
    suspend fun run() {
        if (type != ReaderStatusType.BUSY) return
        // A failed consent lookup counts as not shown.
        val hasConsentBeenShown = model.translationConsentUseCase.execute(Unit).successOr(false)

        if (hasConsentBeenShown) {
            model.readerId?.let {
                model.languageList.selectLanguage(it)
            }
        }
    }
}
