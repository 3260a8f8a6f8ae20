/*
 * Animates a view's rotation between two scenes as a framework Transition. The framework calls
 * captureStartValues and captureEndValues on each target, both of which store the current rotation
 * under one key; createAnimator then builds an ObjectAnimator from the start angle to the end
 * angle about the view's centre.
 */
package com.weldetec.kahvefali.widget.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.transition.Transition
import android.transition.TransitionValues
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep

/**
 * This transition captures the view's rotation before and after the scene change and animates it.
 */

class Rotate : Transition {

    @Keep
    constructor()

    @Keep
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private fun captureRotation(transitionValues: TransitionValues) {
        val view = transitionValues.view
        // A view with zero width or height records no rotation.
        if (view.width <= 0 || view.height <= 0) {
            return
        }
        transitionValues.values[PROPNAME_ROTATION] = view.rotation
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        captureRotation(transitionValues)
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        captureRotation(transitionValues)
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        if (startValues == null || endValues == null) {
            return null
        }
        val startRotation = startValues.values[PROPNAME_ROTATION] as Float
        val endRotation = endValues.values[PROPNAME_ROTATION] as Float
        // Equal angles produce no animator, so nothing runs for that view.
        if (startRotation == endRotation) {
            return null
        }
        // The pivot is set on the end view and left there, so the turn is about its middle.
        endValues.view.pivotX = endValues.view.width.toFloat() / 2f
        endValues.view.pivotY = endValues.view.height.toFloat() / 2f

        // For example, a start of 0 and an end of 90 animate ROTATION from 0 to 90 degrees.
        return ObjectAnimator.ofFloat(endValues.view, View.ROTATION, startRotation, endRotation)
    }

    override fun getTransitionProperties(): Array<String> {
        return TRANSITION_PROPERTIES
    }

    companion object {

        private const val PROPNAME_ROTATION = "binnaz:rotate:rotation"

        private val TRANSITION_PROPERTIES = arrayOf(PROPNAME_ROTATION)
    }
}
