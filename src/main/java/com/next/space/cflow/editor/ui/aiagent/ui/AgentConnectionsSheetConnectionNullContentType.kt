package com.next.space.cflow.editor.ui.aiagent.ui

/** Default content type for list items: none. */
object AgentConnectionsSheetConnectionNullContentType : (Any?) -> Any? {
    /**
     * Returning null puts every item under one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
