package com.next.space.cflow.editor.ui.aiagent.ui

class AgentSheetsHistoryTaskContentTypeAtIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * The item at index goes to contentType, which may return null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
