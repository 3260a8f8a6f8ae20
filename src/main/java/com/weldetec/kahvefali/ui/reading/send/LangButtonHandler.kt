/*
 * Passes a click on a language button to the activity's btnLangPressed, with the clicked button
 * unchanged.
 */
package com.weldetec.kahvefali.ui.reading.send

import com.weldetec.kahvefali.widget.CustomButton

internal class LangButtonHandler(private val activity: SendReadingActivity) : Function1<CustomButton, Unit> {

    override fun invoke(button: CustomButton) = onLangButtonClicked(button)

    fun onLangButtonClicked(it: CustomButton) = this.activity.btnLangPressed(it)
}
