package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Maps a list position to its content type; index must be within items.
 */
class AgentComposerPromptCardContentTypeAtIndex(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
