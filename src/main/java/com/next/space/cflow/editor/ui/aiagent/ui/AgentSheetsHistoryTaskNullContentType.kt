package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Returns null whatever the item is.
 */
object AgentSheetsHistoryTaskNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
