/*
 * Finishes the given send-reading activity when invoked, without setting a result.
 */
package com.weldetec.kahvefali.ui.reading.send

internal class FinishAction(private val activity: SendReadingActivity) : Function0<Unit> {

    override fun invoke() = finishActivity()

    fun finishActivity() = this.activity.finish()
}
