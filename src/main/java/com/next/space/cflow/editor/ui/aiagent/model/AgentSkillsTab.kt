/*
 * Skill picker tabs, each with a string key. visibleTabs keeps this order.
 */
package com.next.space.cflow.editor.ui.aiagent.model

enum class AgentSkillsTab(val key: String) {
    MARKETPLACE("marketplace"),
    MINE("mine"),
    SPACE("space"),
}
