/*
 * Decodes the skills feature flags from JSON and derives which picker tabs to show.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

data class AgentSkillsCapability(
    val enabled: Boolean,
    val publicDirectory: Boolean,
    val userSkills: Boolean,
    val spaceSkills: Boolean,
) {
    fun visibleTabs(spaceId: String?): List<AgentSkillsTab> = buildList {
        if (publicDirectory) add(AgentSkillsTab.MARKETPLACE)
        if (userSkills) add(AgentSkillsTab.MINE)
        // The space tab also needs a non-empty spaceId.
        if (spaceSkills && !spaceId.isNullOrEmpty()) add(AgentSkillsTab.SPACE)
    }

    companion object {
        /**
         * A null object or a missing key gives false for that flag.
         */
        fun decode(json: JSONObject?): AgentSkillsCapability = AgentSkillsCapability(
            enabled = json?.optBoolean("enabled", false) == true,
            publicDirectory = json?.optBoolean("publicDirectory", false) == true,
            userSkills = json?.optBoolean("userSkills", false) == true,
            spaceSkills = json?.optBoolean("spaceSkills", false) == true,
        )
    }
}
