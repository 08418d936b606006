package com.next.space.cflow.editor.ui.aiagent.ui

// Maps a grid index to the content type of the item at that index.
class AgentSlideTemplatesSheetTemplateContentTypeAtIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // items[index] throws IndexOutOfBoundsException when index is out of range. The result may
        // be null.
        return contentType(items[index])
    }
}
