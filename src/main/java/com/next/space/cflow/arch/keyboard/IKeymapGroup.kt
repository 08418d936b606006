/*
 * Looks up a KeyMatch in the implementation's keymap and runs its action, whose Boolean result
 * says whether the key was consumed.
 */
package com.next.space.cflow.arch.keyboard

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

interface IKeymapGroup {
    val keymap: Map<KeyMatch, () -> Boolean>

    fun process(keyMatch: KeyMatch): Boolean {
        // A missing entry counts as unhandled, so lookups depend on KeyMatch equality.
        val handled = keymap[keyMatch]?.invoke() ?: false

        if (handled) {
            val ste = Thread.currentThread().stackTrace[2]
            val tag = ste.fileName + "-" + ste.methodName

            if (saveLogForTag(tag)) {
                "keymap\uff1a$keyMatch -> handled by ${this::class.java.name}".also {
                    enqueueLog(LogLevel.D, tag, it)
                }
            }
        }

        return handled
    }
}
