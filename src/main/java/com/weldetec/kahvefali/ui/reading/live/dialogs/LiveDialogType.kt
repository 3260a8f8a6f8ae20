/*
 * Each confirmation carries two string resource IDs, which LiveConfirmationDialog reads for its
 * message and its yes button. As an enum it is Serializable, so it can travel in the dialog's
 * Bundle.
 */
package com.weldetec.kahvefali.ui.reading.live.dialogs

import com.weldetec.kahvefali.R

/** The confirmations of a live reading: their message and positive button (string resources). */
enum class LiveDialogType(val message: Int, val positiveButton: Int) {
    /** The credits run out: to the shop. */
    CREDIT_WARNING(R.string.live_credit_warning, R.string.live_buy_credits),
    END_SESSION(R.string.live_end_session_question, R.string.live_end_session),
    EXTEND_SESSION(R.string.live_extend_question, R.string.live_yes)
}
