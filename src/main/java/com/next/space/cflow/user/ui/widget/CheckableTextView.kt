/*
 * A text view whose checked flag adds the platform checked state to its drawable state, letting
 * state-list drawables and colors style the checked look.
 */
package com.next.space.cflow.user.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatTextView

class CheckableTextView : AppCompatTextView, Checkable {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var checked = false
    private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // Refreshing rebuilds the drawable state through onCreateDrawableState, so the new flag
        // becomes visible.
        refreshDrawableState()
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        checked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot so the checked state can be merged in.
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(states, CHECKED_STATE_SET)
        }
        return states
    }
}
