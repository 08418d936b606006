/*
 * Collects an optional drawable for each view state and builds them into a StateListDrawable.
 */
package com.next.space.cflow.arch.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class SelectorBuilder : DrawableBuilder {
    var normal: Drawable? = null
    var pressed: Drawable? = null
    var unable: Drawable? = null
    var checked: Drawable? = null
    var selected: Drawable? = null
    var focused: Drawable? = null

    /**
     * StateListDrawable uses the first state set that matches, in the order they were added. So
     * focused beats pressed, disabled, checked and selected when several apply at once.
     */
    override fun build(): Drawable {
        val stateListDrawable = StateListDrawable()
        focused?.let {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), it)
        }

        pressed?.let {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), it)
        }

        unable?.let {
            // The negated attribute matches when the view is not enabled.
            stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), it)
        }

        checked?.let {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), it)
        }

        selected?.let {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), it)
        }

        // The empty state set matches every state, so it must come last or it would hide all the
        // entries above it.
        stateListDrawable.addState(intArrayOf(), normal)
        return stateListDrawable
    }
}
