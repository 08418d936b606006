/*
 * Forwards key shortcuts to one replaceable callback, and returns false when no callback is set.
 */
package com.next.space.cflow.arch.keyboard

import android.view.KeyEvent

object DispatchKeyResolver {
    var onKeyListener:((Int,KeyEvent?) -> Boolean)? = null

    fun onKeyShortcut(keyCode: Int, event: KeyEvent?) = onKeyListener?.invoke(keyCode, event) ?: false
}
