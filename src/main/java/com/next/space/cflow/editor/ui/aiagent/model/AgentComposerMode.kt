/*
 * Composer modes, each carrying a lowercase string key.
 */
package com.next.space.cflow.editor.ui.aiagent.model

enum class AgentComposerMode(val key: String) {
    SLIDES("slides"),
    RESEARCH("research"),
    SPREADSHEET("spreadsheet"),
    VISUALIZATION("visualization"),
}
