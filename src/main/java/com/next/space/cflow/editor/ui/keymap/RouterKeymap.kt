/*
 * Ctrl+[ and Ctrl+] move back and forward through pageParent's navigation only when canBack or
 * canForward allows it. The map is built at construction, and both keys report handled even when
 * no move happens.
 */
package com.next.space.cflow.editor.ui.keymap

import android.view.KeyEvent

import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.editor.ui.fragment.IPageParent

class RouterKeymap(
    pageParent: IPageParent
) : IKeymapGroup {
    override val keymap: Map<KeyMatch, () -> Boolean> = mapOf(
        keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_LEFT_BRACKET) to runIt {
            if (pageParent.canBack())
                pageParent.onBackPressed()
        },
        keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_RIGHT_BRACKET) to runIt {
            if (pageParent.canForward())
                pageParent.onForwardPressed()
        },
    )
}
