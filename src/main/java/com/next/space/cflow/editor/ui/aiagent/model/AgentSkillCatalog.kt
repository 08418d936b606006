package com.next.space.cflow.editor.ui.aiagent.model

/** Skill catalog rules: visibility, categories, filtering, featured split and install-before-use. */
object AgentSkillCatalog {
    fun normalizedCategory(item: AgentSkillItem): String =
        (item.category ?: "").trim().lowercase().replace(Regex("[\\s-]+"), "_")

    /** Excludes builtin and archived skills. */
    fun visible(items: List<AgentSkillItem>): List<AgentSkillItem> =
        items.filter { !it.isBuiltin && it.lifecycle != "archived" }

    fun categories(items: List<AgentSkillItem>): List<String> =
        visible(items).map(::normalizedCategory).filter { it.isNotEmpty() }.distinct()

    fun filter(
        items: List<AgentSkillItem>,
        query: String,
        category: String?,
        language: String,
    ): List<AgentSkillItem> {
        val terms = query.trim().lowercase()
        return visible(items).filter { item ->
            if (!category.isNullOrEmpty() && normalizedCategory(item) != category) return@filter false
            if (terms.isEmpty()) return@filter true
            // Matches the whole trimmed query as one substring over the joined fields; it is not
            // split into words.
            listOf(item.displayName(language), item.description.orEmpty(), item.id, item.publisher.orEmpty())
                .joinToString(" ").lowercase().contains(terms)
        }
    }

    fun partition(
        items: List<AgentSkillItem>,
        tab: AgentSkillsTab,
        hasFilters: Boolean,
    ): Pair<List<AgentSkillItem>, List<AgentSkillItem>> {
        val featured = items.filter { it.featured }
        // Only spotlight a real subset; an all-featured (or all-plain) marketplace stays one catalog.
        if (tab != AgentSkillsTab.MARKETPLACE || hasFilters || featured.isEmpty() || featured.size == items.size) {
            return emptyList<AgentSkillItem>() to items
        }
        return featured to items.filter { !it.featured }
    }

    fun shouldInstallBeforeUse(skill: AgentSkillItem, userSkills: Boolean): Boolean =
        userSkills && !skill.isBuiltin && !skill.isInstalled &&
            skill.origin !in setOf("space_share", "space_owned")

    /**
     * Installs or enables the skill when needed, then hands an enabled copy to [ready] from the
     * success callback; an already usable skill goes to [ready] directly.
     */
    fun prepareForUse(
        skill: AgentSkillItem,
        userSkills: Boolean,
        install: (onSuccess: () -> Unit) -> Unit,
        enable: (onSuccess: () -> Unit) -> Unit,
        ready: (AgentSkillItem) -> Unit,
    ) {
        if (shouldInstallBeforeUse(skill, userSkills)) {
            // The copy is marked enabled without re-reading server state; ready fires only if
            // install calls its success callback.
            install { ready(skill.copy(enabled = true)) }
            return
        }
        if (skill.isInstalled && !skill.enabled) {
            enable { ready(skill.copy(enabled = true)) }
            return
        }
        ready(skill)
    }
}
