package com.next.space.cflow.editor.ui.aiagent.ui

class AgentSheetsBackgroundTaskKeyAtIndex(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items; the key comes from the item at
     * that position.
     */
    override fun invoke(index: Int): Any =
    key(items[index])
}
