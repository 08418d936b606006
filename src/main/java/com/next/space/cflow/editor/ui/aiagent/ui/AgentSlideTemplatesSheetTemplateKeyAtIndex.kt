package com.next.space.cflow.editor.ui.aiagent.ui

// Maps a grid index to the key of the item at that index.
class AgentSlideTemplatesSheetTemplateKeyAtIndex(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * index must lie within items. An index out of range throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
