/*
 * Adds read-only properties to AppEnvironment. Each one ignores its receiver and returns the
 * internal preset of its config class, so every environment sees the same values.
 */
package com.next.space.cflow.arch.appenvironment

import com.next.space.cflow.arch.AppEnvironment

val AppEnvironment.ability: AppAbilityConfig
    get() {
        return AppAbilityConfig.Internal
    }

val AppEnvironment.noteEditorEmptyAbility: NoteEditorEmptyAbilityConfig
    get() {
        return NoteEditorEmptyAbilityConfig.Internal
    }

val AppEnvironment.pages: Pages
    get() {
        return Pages.internal
    }
