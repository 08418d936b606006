package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Always returns null for any item, so every item maps to the same null result.
 */
object AgentSheetsAgentBackgroundTasksDialogLambdaInlinedItemsDefaultClosure1x0x1x0x0x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
