/*
 * Helpers classify BlockDTO entries by local indent and placeholder flag, and find the first real
 * block of a root sub-node group.
 */
package com.next.space.cflow.editor.ui.gesture

import android.project.com.editor_provider.model.isPlaceholder
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.rootSubNodeGroup

/**
 * 根节点下面一层
 */
internal fun BlockDTO.isRootSubNode(): Boolean = (_localIndent
    ?: 0) == 0

/**
 * A null indent counts as 0, so only placeholders with a negative indent qualify.
 */
internal fun BlockDTO.isGroupPlaceHolder(): Boolean {
    return this.isPlaceholder && ((_localIndent ?: 0) < 0)
}

/**
 * Placeholders are skipped. A null group matches blocks whose group is null, and the result is
 * null when nothing matches.
 */
internal fun List<BlockDTO>.findGroupFirstNode(group: RootSubNodeGroup?): BlockDTO? {
    return this.firstOrNull {
        it.isPlaceholder == false && it.rootSubNodeGroup == group
    }
}
