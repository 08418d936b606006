/*
 * A window-insets listener bound to one target view through setTarget. On each dispatch it reads
 * the insets for the type mask, passes them to onInsets and may apply them as padding. It returns
 * the insets with that amount removed.
 */
package com.next.space.cflow.arch.widget

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class WindowInsetsConsumer(
    private val type: Int,
    val consumeAsPadding: Boolean = true,
    private val onInsets: (insets: Insets) -> Unit = {},
) : OnApplyWindowInsetsListener {

    // The only view this listener acts on.
    private var target: View? = null

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Insets for any other view pass through untouched.
        if (v !== target) return insets
        val consumeInsets = insets.getInsets(type)
        onInsets(consumeInsets)
        if (consumeAsPadding) {
            // Replaces the view's existing padding on all four sides.
            v.setPadding(
                consumeInsets.left,
                consumeInsets.top,
                consumeInsets.right,
                consumeInsets.bottom,
            )
        }
        // For example, a 24px top inset leaves 24px less top inset for children.
        return insets.inset(consumeInsets)
    }

    // Detaches from the old view before attaching to the new one; passing null only detaches.
    fun setTarget(view: View?) {
        target?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, null)
        }
        view?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, this)
        }
        target = view
    }

}
