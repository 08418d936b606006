/*
 * Turns an AgentMentionPage into a minimal BlockDTO so existing block-icon code can draw mentioned
 * pages, both in Compose through a wrapped view and in inline chips. Only the id, type, child ids
 * and icon are filled in.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.IconDTO
import com.next.space.cflow.arch.widget.SideDrawerBlockIconView
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage

/**
 * 用侧边栏块图标视图渲染被提及页面的图标。
 */
@Composable
fun AgentMentionPageIcon(page: AgentMentionPage) {
    // update runs again on recomposition, so a changed page redraws its icon in the same view.
    AndroidView(
        factory = { SideDrawerBlockIconView(it) },
        update = { it.setIcon(agentMentionBlock(page), false) },
        modifier = Modifier.size(20.dp),
    )
}

fun agentMentionBlock(page: AgentMentionPage): BlockDTO {
    return BlockDTO().also {
        it.uuid = page.id
        // A numeric blockType is matched against BlockType values; failing that, "folder" gives
        // Folder and anything else, null included, gives Page. "folder" itself parses to null,
        // matches nothing, and becomes Folder.
        it.type = BlockType.entries.firstOrNull { type ->
            type.value == page.blockType?.toLongOrNull()
        } ?: if (page.blockType == "folder") BlockType.Folder else BlockType.Page
        it.subNodes = page.childIds.toMutableList()
        it.data = BlockDataDTO().also { data ->
            data.icon = IconDTO().also { icon ->
                icon.type = IconDTO.IconType.entries.firstOrNull { type ->
                    type.value == page.iconType
                }
                icon.value = page.iconValue
            }
        }
    }
}
