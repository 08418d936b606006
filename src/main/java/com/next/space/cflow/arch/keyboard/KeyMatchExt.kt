@file:JvmName("KeyMatchExt")

package com.next.space.cflow.arch.keyboard

import android.view.KeyEvent

/**
 * The key combination of a key event: its key code and the held Ctrl (or Meta, the Command key of
 * Apple keyboards), Alt and Shift keys. The event is kept for display.
 */
fun KeyMatch.Companion.fromKeyEvent(keyEvent: KeyEvent): KeyMatch {
    val metaKeys = ArrayList<MetaKey>(3)
    if (keyEvent.isCtrlPressed || keyEvent.isMetaPressed) metaKeys.add(MetaKey.Ctrl)
    if (keyEvent.isAltPressed) metaKeys.add(MetaKey.Alt)
    if (keyEvent.isShiftPressed) metaKeys.add(MetaKey.Shift)
    return KeyMatch(keyEvent.keyCode, metaKeys).apply { setKeyEvent(keyEvent) }
}

/**
 * A key combination for keymaps: the key code, after any held meta keys.
 */
fun keyMatch(keycode: Int): KeyMatch = KeyMatch(keycode)

fun keyMatch(metaKey: MetaKey, keycode: Int): KeyMatch = KeyMatch(keycode, metaKey)

fun keyMatch(metaKey1: MetaKey, metaKey2: MetaKey, keycode: Int): KeyMatch = KeyMatch(keycode, metaKey1, metaKey2)
