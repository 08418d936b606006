package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Returns null for every item, so all prompt cards share one content type.
 */
object AgentComposerPromptCardNullContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
