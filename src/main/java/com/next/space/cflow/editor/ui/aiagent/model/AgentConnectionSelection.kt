/*
 * Chooses which connection ids to use. The results are sorted and contain only selectable
 * accounts.
 */
package com.next.space.cflow.editor.ui.aiagent.model

object AgentConnectionSelection {
    /**
     * Only auto applies this cap; valid returns every matching id.
     */
    const val LIMIT = 8

    fun valid(selected: Set<String>, connections: List<AgentConnection>): List<String> =
        connections
            .filter { it.selectable && it.id in selected }
            .map { it.id }
            .distinct()
            .sorted()

    /**
     * Sorting before take makes the choice stable. With ten selectable ids, the eight smallest in
     * string order are kept.
     */
    fun auto(connections: List<AgentConnection>): List<String> =
        connections
            .filter { it.selectable }
            .map { it.id }
            .distinct()
            .sorted()
            .take(LIMIT)
}
