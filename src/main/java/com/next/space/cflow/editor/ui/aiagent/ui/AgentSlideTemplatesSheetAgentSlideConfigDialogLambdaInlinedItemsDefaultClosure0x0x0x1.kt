package com.next.space.cflow.editor.ui.aiagent.ui

// Default content type for grid items: none.
object AgentSlideTemplatesSheetAgentSlideConfigDialogLambdaInlinedItemsDefaultClosure0x0x0x1 : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
