package com.next.space.cflow.editor.ui.widget

import android.text.Layout
import android.text.Selection
import android.view.KeyEvent
import android.widget.EditText
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.keyboard.keyMatch

/**
 * Both the symbol keycodes and their Shift+digit forms are listed, since '@' and '*' may arrive as
 * KEYCODE_AT/KEYCODE_STAR or as Shift+2/Shift+8 depending on the keyboard.
 */
internal val specialKeys: Set<KeyMatch> = setOf(
    keyMatch(KeyEvent.KEYCODE_SPACE),

    keyMatch(KeyEvent.KEYCODE_LEFT_BRACKET),
    keyMatch(KeyEvent.KEYCODE_RIGHT_BRACKET),
    keyMatch(KeyEvent.KEYCODE_MINUS),
    keyMatch(KeyEvent.KEYCODE_AT),

    keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_2),
    keyMatch(KeyEvent.KEYCODE_STAR),
    keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_8),

    keyMatch(KeyEvent.KEYCODE_GRAVE),
    keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_GRAVE),
    keyMatch(KeyEvent.KEYCODE_SLASH),

    keyMatch(KeyEvent.KEYCODE_EQUALS)
)

fun EditText.getCurrentCursorLine(): Int {
    val selectionStart = Selection.getSelectionStart(text)
    // Layout is null until the view is laid out; it is read before the selection check.
    val layout: Layout = layout

    // Selection.getSelectionStart returns -1 when the text has no selection, so -1 is passed back
    // instead of looking up a line.
    if (selectionStart < 0) return -1

    return layout.getLineForOffset(selectionStart)
}
