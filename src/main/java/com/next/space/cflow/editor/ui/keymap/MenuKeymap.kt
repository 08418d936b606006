/*
 * Binds Escape to a no-op action that returns true, so the key is always reported as handled.
 */
package com.next.space.cflow.editor.ui.keymap

import android.view.KeyEvent

import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.keyMatch

class MenuKeymap : IKeymapGroup {
    override val keymap: Map<KeyMatch, () -> Boolean> by lazy {
        mapOf(
            keyMatch(KeyEvent.KEYCODE_ESCAPE) to runIt { },
        )
    }
}
