package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Maps a list position to its key; index must be within items.
 */
class AgentComposerAgentComposerLambdaInlinedItemsDefaultClosure27x3x0x0x0x2(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
