package com.next.space.cflow.editor.ui.aiagent.ui

/** Maps a list index to the content type of the item at that index. */
class AgentConnectionsSheetCatalogContentTypeAtIndex<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; null from the supplied function leaves the item untyped.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
