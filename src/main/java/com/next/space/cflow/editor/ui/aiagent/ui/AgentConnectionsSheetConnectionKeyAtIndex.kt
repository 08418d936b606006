package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentConnection

/** Maps a list index to the key of the item at that index. */
class AgentConnectionsSheetConnectionKeyAtIndex(
    private val key: (AgentConnection) -> Any,
    private val items: List<AgentConnection>,
) : (Int) -> Any {
    /**
     * The index must lie within items; an index at or past its size throws instead of giving a
     * key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
