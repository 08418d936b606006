package com.zenrorel.view.recyclerview.adapter

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.viewbinding.ViewBinding

/**
 * A row that follows the list's over-scroll: EdgeSpringEffectFactory moves it with the pull and
 * springs it back on release.
 */
open class EdgeSpringEffectViewHolder<V : ViewBinding?, T> : XXFViewHolder<V, T> {

    constructor(adapter: BaseAdapter<V, T>?, binding: V & Any, bindItemClick: Boolean) : super(adapter, binding, bindItemClick)

    constructor(adapter: BaseAdapter<V, T>?, itemView: View, bindItemClick: Boolean) : super(adapter, itemView, bindItemClick)

    /**
     * Springs the row back to its place along the vertical axis.
     */
    val translationYSpring: SpringAnimation = SpringAnimation(itemView, DynamicAnimation.TRANSLATION_Y)
        .setSpring(
            SpringForce()
                .setFinalPosition(0f)
                .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)
                .setStiffness(SpringForce.STIFFNESS_LOW)
        )

    val translationXSpring: SpringAnimation = SpringAnimation(itemView, DynamicAnimation.TRANSLATION_X)
        .setSpring(
            SpringForce()
                .setFinalPosition(0f)
                .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)
                .setStiffness(SpringForce.STIFFNESS_LOW)
        )

    override fun onViewRecycled() {
        super.onViewRecycled()
        translationYSpring.cancel()
        translationXSpring.cancel()
        itemView.translationX = 0f
        itemView.translationY = 0f
    }
}
