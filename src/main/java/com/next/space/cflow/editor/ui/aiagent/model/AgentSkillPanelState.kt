/*
 * Decides whether the skill panel shows. A manual open shows it for any query, a dismissal hides
 * it only while the same query persists, and a draft change resets both.
 */
package com.next.space.cflow.editor.ui.aiagent.model

internal data class AgentSkillPanelState(
    private val manuallyPresented: Boolean = false,
    private val dismissedQuery: String? = null,
) {
    fun isPresented(query: String?): Boolean = manuallyPresented ||
        (query != null && query != dismissedQuery)

    fun open(): AgentSkillPanelState = copy(manuallyPresented = true, dismissedQuery = null)

    fun dismiss(query: String?): AgentSkillPanelState = copy(
        manuallyPresented = false,
        dismissedQuery = query,
    )

    fun draftChanged(): AgentSkillPanelState = AgentSkillPanelState()
}
