package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Returns null whatever the item is.
 */
object AgentSheetsAgentHistoryDialogLambdaInlinedItemsDefaultClosure5x0x5x0x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
