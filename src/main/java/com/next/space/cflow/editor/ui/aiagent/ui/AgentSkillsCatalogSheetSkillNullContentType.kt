package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Returns null for every item, ignoring its value.
 */
object AgentSkillsCatalogSheetSkillNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
