/*
 * Callback that marks the activity's view model as confirmed and its confirmation as stored, and
 * only then calls proceed.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

private class ViewModelSetupAction(
    private val activity: SendReadingPhotoActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setConfirmed(true)
        activity.viewModel.setConfirmationStored(true)
        activity.proceed()
    }
}
