package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Always returns null for any item, so every item maps to the same null result.
 */
object AgentSheetsBackgroundTaskNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
