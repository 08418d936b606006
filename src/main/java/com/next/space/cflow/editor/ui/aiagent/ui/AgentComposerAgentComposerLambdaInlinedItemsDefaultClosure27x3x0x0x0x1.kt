package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Returns null for every item, giving all rows one shared content type.
 */
object AgentComposerAgentComposerLambdaInlinedItemsDefaultClosure27x3x0x0x0x1 : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
