/*
 * Reduces many alternative constructor names to the values ConfirmationDialogDispatcher reads:
 * title, message, both button texts, whether the positive button dismisses, the positive action,
 * and isCancelable.
 */
package com.weldetec.kahvefali.ui.dialogs

/**
 * What a confirmation dialog shows (string resources) and does when its positive button is
 * pressed. Screens name each part in their own words, so each part takes any of its names and the
 * first one given is used; the trailing lambda is the positive action too.
 */
class DialogParameters(
    messageRes: Int? = null,
    titleRes: Int? = null,
    message: Int? = null,
    title: Int? = null,
    btnOkRes: Int? = null,
    btnCancelRes: Int? = null,
    description: Int? = null,
    dismissOnOk: Boolean = true,
    val isCancelable: Boolean = true,
    titleResId: Int? = null,
    titleResourceId: Int? = null,
    messageResId: Int? = null,
    messageId: Int? = null,
    body: Int? = null,
    positiveButtonRes: Int? = null,
    positiveButtonTextResId: Int? = null,
    positiveButtonId: Int? = null,
    positiveButtonStringId: Int? = null,
    positiveText: Int? = null,
    positiveButtonText: Int? = null,
    negativeButtonRes: Int? = null,
    negativeButtonTextResId: Int? = null,
    negativeButtonId: Int? = null,
    negativeButtonStringId: Int? = null,
    negativeText: Int? = null,
    negativeButtonText: Int? = null,
    dismiss: Boolean = true,
    onPositiveClick: (() -> Unit)? = null,
    onPositiveButtonClicked: (() -> Unit)? = null,
    positiveCallback: (() -> Unit)? = null,
    positiveAction: (() -> Unit)? = null,
    positiveButtonAction: (() -> Unit)? = null,
    onOk: (() -> Unit)? = null,
) {
    /**
     * The order settles ties: when both title and titleRes are given, title wins.
     */
    val titleText = title ?: titleRes ?: titleResId ?: titleResourceId
    /**
     * The order differs from the parameter list: message is tried before messageRes, and
     * description comes last.
     */
    val messageText = message ?: messageRes ?: messageResId ?: messageId ?: body ?: description
    /**
     * btnOkRes is tried before positiveButtonRes, so a screen that passes both gets btnOkRes.
     */
    val positiveButtonText = positiveButtonText ?: btnOkRes ?: positiveButtonRes
        ?: positiveButtonTextResId ?: positiveButtonId ?: positiveButtonStringId ?: positiveText
    /**
     * When all seven are null, the dispatcher hides the negative button.
     */
    val negativeButtonText = negativeButtonText ?: btnCancelRes ?: negativeButtonRes
        ?: negativeButtonTextResId ?: negativeButtonId ?: negativeButtonStringId ?: negativeText
    /**
     * Both flags must be true; setting either dismissOnOk or dismiss to false keeps the dialog
     * open after the positive press.
     */
    val dismissOnPositive = dismissOnOk && dismiss
    /**
     * A trailing lambda fills onOk, the last parameter, so it wins over every other named action.
     */
    val onPositive = onOk ?: onPositiveClick ?: onPositiveButtonClicked ?: positiveCallback
        ?: positiveAction ?: positiveButtonAction
}
