/*
 * Decodes the skills array of a capabilities JSON object into composer skills. Each skill keeps
 * only the composer modes the app recognises, and may carry a decoded skill item.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

/** A skill that can be offered in the composer. */
data class AgentComposerSkill(
    val id: String,
    val displayName: String,
    val composerModes: Set<String>,
    val item: AgentSkillItem? = null,
) {
    companion object {
        /**
         * Modes outside this set are dropped while decoding, so a skill that lists only unknown
         * modes ends up with an empty set.
         */
        private val builtinComposerModes = setOf("slides", "research", "spreadsheet", "visualization")

        fun decodeList(caps: JSONObject): List<AgentComposerSkill> {
            val arr = caps.array("skills") ?: return emptyList()
            return arr.objects().mapNotNull { json ->
                val id = json.str("id") ?: return@mapNotNull null
                val compatibility = json.obj("compatibility")
                // A missing compatibility object or composerModes array gives an empty set, not
                // null; for example, ["slides", "chat"] keeps only slides.
                val composerModes = compatibility
                    ?.array("composerModes")
                    ?.strings()
                    ?.toSet()
                    .orEmpty()
                    .filter { it in builtinComposerModes }
                    .toSet()
                // The display name falls back to the official name for the id, then to the id
                // itself.
                AgentComposerSkill(
                    id = id,
                    displayName = json.str("displayName")
                        ?: AgentSkillItem.officialName(id)
                        ?: id,
                    composerModes = composerModes,
                    item = AgentSkillItem.decode(json),
                )
            }
        }
    }
}
