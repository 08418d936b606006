package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Returns null for every item, giving all rows one shared content type.
 */
object AgentComposerUploadNullContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
