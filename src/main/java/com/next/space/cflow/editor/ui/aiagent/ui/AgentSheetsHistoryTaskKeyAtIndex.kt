package com.next.space.cflow.editor.ui.aiagent.ui

class AgentSheetsHistoryTaskKeyAtIndex(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * The index must be within items; the key is computed from that item.
     */
    override fun invoke(index: Int): Any =
    key(items[index])
}
