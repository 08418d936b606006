package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Default content type that gives every item null, so all items share one type.
 */
object AgentChatScreenMessageNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
