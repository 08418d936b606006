package com.next.space.cflow.editor.ui.view.viewHolder

import android.view.View
import android.view.animation.Animation
import com.next.space.cflow.arch.widget.makeGone

/**
 * Hides the breathing view once its animation ends, and ignores start and repeat.
 */
class BaseEditorBlockViewHolderBreathingViewHider internal constructor(private val breathingView: View): Animation.AnimationListener{
    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        breathingView.makeGone()
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

}
