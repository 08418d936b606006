package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Default content type that gives every item null, so all items share one type.
 */
object AgentChatScreenAgentChatScreenLambdaInlinedItemsDefaultClosure14x3x2x0x1 : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
