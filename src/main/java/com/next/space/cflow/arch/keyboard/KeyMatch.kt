/*
 * Describes a key as a key code plus a set of meta keys, so it can serve as a keymap map key;
 * equality and hash use only those two values.
 */
package com.next.space.cflow.arch.keyboard

import android.view.KeyEvent

class KeyMatch(val keycode: Int, metaKeys: List<MetaKey>) {
    val metaKeys: List<MetaKey>
    /**
     * Read only by toString, so a match built from an event still equals the one declared in a
     * keymap.
     */
    private var keyEvent: KeyEvent? = null

    constructor(keycode: Int, vararg metaKeys:MetaKey): this(keycode, metaKeys.toList())

    init {
        // sorted so that equality does not depend on the order of the meta keys
        this.metaKeys = metaKeys.sorted()
    }

    fun setKeyEvent(keyEvent: KeyEvent) {
        this.keyEvent = keyEvent
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class.java != other::class.java) return false

        other as KeyMatch

        if (keycode != other.keycode) return false
        if (metaKeys != other.metaKeys) return false

        return true
    }

    override fun hashCode(): Int {
        var result = keycode
        // The list hash depends on element order, which is why metaKeys is kept sorted.
        result = 31 * result + metaKeys.hashCode()
        return result
    }

    override fun toString(): String {
        return "KeyMatch { ${keyEvent ?: "$metaKeys - $keycode "}  }"
    }

    companion object
}
