package com.next.space.cflow.arch.utils

import android.view.View
import android.view.ViewGroup

/**
 * Helpers for dialog content.
 */
object DialogUtils {
    /**
     * Clears the backgrounds of every ancestor of [view] up to the window's decor, so only the
     * view's own background shows over the dim.
     */
    fun removeParentsBackground(view: View) {
        var parent = view.parent
        while (parent is ViewGroup) {
            parent.background = null
            parent = parent.parent
        }
    }
}
