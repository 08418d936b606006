/*
 * Wraps a single import-file switch that is off by default. Both companion presets use that
 * default, so they hold the same value.
 */
package com.next.space.cflow.arch.appenvironment

class NoteEditorEmptyAbilityConfig(
    val importFileEnable: Boolean = false
) {

    companion object {
        internal val Internal = NoteEditorEmptyAbilityConfig()

        internal val Global = NoteEditorEmptyAbilityConfig()
    }
}
