package com.next.space.cflow.editor.ui.aiagent.ui

// Orders the default model ahead of all others.
class AgentComposerMediaCardDefaultModelFirstComparator(
    private val defaultModel: String,
) : Comparator<String> {
    /**
     * Example with default "a": compare("a","b") gives compareValues(false, true) = -1, so "a"
     * sorts first; two non-defaults tie at 0.
     */
    override fun compare(first: String, second: String): Int = compareValues(
        second == defaultModel,
        first == defaultModel,
    )
}
