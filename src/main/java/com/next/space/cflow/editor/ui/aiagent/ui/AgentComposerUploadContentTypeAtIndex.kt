package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Maps a list position to its content type by index.
 */
class AgentComposerUploadContentTypeAtIndex(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
