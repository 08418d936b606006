/*
 * Keymap group with no bindings: its lazily built map is always empty.
 */
package com.next.space.cflow.editor.ui.keymap

import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch

class SidebarKeymap() : IKeymapGroup {
    override val keymap: Map<KeyMatch, () -> Boolean> by lazy {
        mapOf()
    }
}
