package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Maps a list position to its key; index must be within items.
 */
class AgentComposerUploadKeyAtIndex(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
