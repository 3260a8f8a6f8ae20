/*
 * Passes a click on a method button to the activity's btnMethodPressed, with the clicked button
 * unchanged.
 */
package com.weldetec.kahvefali.ui.reading.send

import com.weldetec.kahvefali.widget.CustomButton

internal class MethodButtonHandler(private val activity: SendReadingActivity) : Function1<CustomButton, Unit> {

    override fun invoke(button: CustomButton) = onMethodButtonClicked(button)

    fun onMethodButtonClicked(it: CustomButton) = this.activity.btnMethodPressed(it)
}
