package com.next.space.cflow.editor.ui.aiagent.ui

/** Maps a list index to the key of the item at that index. */
class AgentConnectionsSheetCatalogKeyAtIndex<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * The index must lie within items; keys should differ between items, since the list tells rows
     * apart by them.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
