package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

/**
 * A page or database that the agent wrote into the workspace (or a reply saved as a page); kind is
 * "page" or "database", resourceId the block id.
 */
data class AgentSpaceProduct(
    val id: String,
    val spaceId: String,
    val kind: String,
    val resourceId: String,
    val title: String,
) {
    companion object {
        /**
         * Collects the workspace products of the chats, in order, once per resource id (compared
         * case-insensitively).
         */
        fun decodeList(chats: List<JSONObject>, spaceId: String): List<AgentSpaceProduct> {
            val out = mutableListOf<AgentSpaceProduct>()
            for (chat in chats) {
                val artifacts = chat.array("agentProductArtifacts")
                    ?: chat.obj("data")?.array("agentProductArtifacts")
                    ?: continue
                for (index in 0 until artifacts.length()) {
                    val item = artifacts.optJSONObject(index) ?: continue
                    val resourceId = item.str("resourceId") ?: continue
                    if (out.any { it.resourceId.equals(resourceId, true) }) continue
                    val kind = item.str("resourceType") ?: item.str("kind") ?: "page"
                    out += AgentSpaceProduct(
                        id = item.str("id") ?: "$kind:$resourceId",
                        spaceId = item.str("spaceId") ?: spaceId,
                        kind = kind,
                        resourceId = resourceId,
                        title = item.str("title") ?: item.str("name").orEmpty(),
                    )
                }
            }
            return out
        }
    }
}
