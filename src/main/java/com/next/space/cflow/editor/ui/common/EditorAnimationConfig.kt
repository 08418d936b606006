/*
 * Delays read fresh on each access: zero on a pad, otherwise 250 for loading data and 200 for
 * closing the drawer.
 */
package com.next.space.cflow.editor.ui.common

import com.next.space.cflow.arch.utils.isPad

object EditorAnimationConfig {
    val LOAD_DATA_DELAY: Long
        get() = if (isPad()) {
            0L
        } else {
            250L
        }
    val CLOSE_DRAWER_DELAY: Long
        get() = if (isPad()) {
            0L
        } else {
            200L
        }
}
