/*
 * Decodes recordMap.blocks from a JSON response into mention pages, joining each block's title
 * segments and using the given untitled label when the joined title is blank.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

object AgentMentionPages {
    fun decode(data: JSONObject?, untitled: String): List<AgentMentionPage> {
        val blocks = data?.obj("recordMap")?.obj("blocks") ?: return emptyList()
        return blocks.keys().asSequence().mapNotNull { key ->
            val root = blocks.optJSONObject(key) ?: return@mapNotNull null
            val pageStatus = root.opt("status")
            // Status may be a number or a string, so 1, 1.0 and "normal" pass, while any other
            // value or a missing status skips the block.
            val isNormal = (pageStatus as? Number)?.toDouble() == 1.0 || pageStatus == "normal"
            if (!isNormal) return@mapNotNull null
            // Uses a non-blank uuid, otherwise the map key, and skips blocks with neither; later
            // blocks repeating an id are dropped by distinctBy.
            val id = root.str("uuid")?.takeIf { it.isNotBlank() } ?: key.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val blockData = root.obj("data") ?: JSONObject()
            val segments = blockData.array("segments")
            val titleText = (0 until (segments?.length() ?: 0)).mapNotNull { segments?.optJSONObject(it)?.str("text") }.joinToString("")
            val icon = blockData.obj("icon")
            val sub = root.array("subNodes")
            val childIds = (0 until (sub?.length() ?: 0)).mapNotNull { sub?.opt(it) as? String }
            AgentMentionPage(
                id = id,
                title = titleText.ifBlank { untitled },
                iconType = icon?.str("type"),
                iconValue = icon?.str("value"),
                blockType = root.opt("type")?.toString(),
                hasChildren = (sub?.length() ?: 0) > 0,
                childIds = childIds,
            )
        }.distinctBy { it.id }.toList()
    }
}
