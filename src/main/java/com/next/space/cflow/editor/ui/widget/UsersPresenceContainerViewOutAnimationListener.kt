/*
 * On end or cancel of a presence icon's fade-out, clears the state's outAnimator so later cancel
 * calls skip it, then runs the matching callback if one was given.
 */
package com.next.space.cflow.editor.ui.widget

import android.animation.Animator

class UsersPresenceContainerViewOutAnimationListener internal constructor(
    private val state: UsersPresenceContainerView.UserState,
    private val onEnd: (() -> Unit)?,
    private val onCancel: (() -> Unit)?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = Unit
    override fun onAnimationEnd(animation: Animator) {
        state.outAnimator = null
        onEnd?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        state.outAnimator = null
        onCancel?.invoke()
    }

    override fun onAnimationRepeat(animation: Animator) = Unit
}
