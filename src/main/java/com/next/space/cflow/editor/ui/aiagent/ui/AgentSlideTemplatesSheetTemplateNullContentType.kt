package com.next.space.cflow.editor.ui.aiagent.ui

// Default content type for grid items: none.
object AgentSlideTemplatesSheetTemplateNullContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
