/*
 * Detects a slash trigger in a chat draft and picks the skills shown in the picker. triggerQuery
 * turns the draft into a query, or null when the picker should not open. panelItems hands that
 * query to filter with a row limit based on whether a search is active.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.util.Locale

/** [AgentSkillSlash] supports the skill slash picker. */
object AgentSkillSlash {
    const val MAX_ROWS = 8

    fun triggerQuery(draft: String): String? {
        val trimmed = draft.trim()
        // A leading backslash opens the picker too, so both "/x" and "\x" yield "x".
        if (!trimmed.startsWith("/") && !trimmed.startsWith("\\")) return null
        val query = trimmed.drop(1)
        // Whitespace after the trigger, as in "/sum up", closes the picker with null, while a lone
        // "/" yields an empty query.
        if (query.any { it.isWhitespace() }) return null
        return query
    }

    fun filter(
        skills: List<AgentSkillItem>,
        query: String,
        limit: Int = MAX_ROWS,
    ): List<AgentSkillItem> {
        val q = query.lowercase()
        // Builtin and archived skills are always dropped. An empty query keeps all the rest, and
        // otherwise any case-insensitive substring hit in the listed fields keeps the item, in
        // input order.
        return skills
            .filter { !it.isBuiltin && it.lifecycle != "archived" }
            .filter { item ->
                if (q.isEmpty()) return@filter true
                item.id.lowercase().contains(q) ||
                    item.name?.lowercase()?.contains(q) == true ||
                    item.displayName(Locale.getDefault().toLanguageTag()).lowercase().contains(q) ||
                    item.description?.lowercase()?.contains(q) == true ||
                    item.publisher?.lowercase()?.contains(q) == true ||
                    item.titleZh?.lowercase()?.contains(q) == true ||
                    item.titleEn?.lowercase()?.contains(q) == true
            }.take(limit)
    }

    /** Show `/` panel; a null query lists up to 20 skills, a search is capped at [MAX_ROWS]. */
    fun panelItems(skills: List<AgentSkillItem>, query: String?): List<AgentSkillItem> {
        val limit = if (query == null) 20 else MAX_ROWS
        return filter(skills, query ?: "", limit)
    }
}
