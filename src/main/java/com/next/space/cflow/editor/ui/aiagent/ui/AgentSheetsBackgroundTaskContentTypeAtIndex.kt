package com.next.space.cflow.editor.ui.aiagent.ui

class AgentSheetsBackgroundTaskContentTypeAtIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Forwards the item at index to contentType, so the result follows the item rather than its
     * position.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
