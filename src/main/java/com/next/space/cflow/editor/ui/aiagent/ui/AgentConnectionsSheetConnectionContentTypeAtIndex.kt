package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentConnection

/** Maps a list index to the content type of the item at that index. */
class AgentConnectionsSheetConnectionContentTypeAtIndex(
    private val contentType: (AgentConnection) -> Any?,
    private val items: List<AgentConnection>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; the content type is whatever the supplied function returns
     * for that item, null included.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
