package com.zenrorel.effect.transition

import android.view.Gravity
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.transition.Fade
import androidx.transition.SidePropagation

/**
 * Fades list rows in one after another from the top, for TransitionManager.beginDelayedTransition
 * on a RecyclerView before new rows are bound.
 */
class Stagger : Fade(IN) {

    init {
        duration = 150
        interpolator = LinearOutSlowInInterpolator()
        propagation = SidePropagation().apply {
            setSide(Gravity.BOTTOM)
            setPropagationSpeed(1f)
        }
    }
}
