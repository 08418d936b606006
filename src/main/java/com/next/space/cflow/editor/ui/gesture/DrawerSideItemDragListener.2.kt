package com.next.space.cflow.editor.ui.gesture

import android.project.com.editor_provider.model.isPlaceholder

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.rootSubNodeGroup

/**
 * A null indent counts as 0, so a block without a local indent is treated as a root sub node.
 */
private fun BlockDTO.isRootSubNode(): Boolean{
    return (`_localIndent` ?: 0) == 0
}

//blockDTO 必须是placeHolder 且 _localIndent < 0
private fun BlockDTO.isGroupPlaceHolder(): Boolean{
    if(isPlaceholder()){
        return (`_localIndent` ?: 0) < 0
    }
    return false
}

/**
 * Skips placeholders so the result is the first real block of the group, or null if the group has
 * none.
 */
private fun List<BlockDTO>.findGroupFirstNode(group: RootSubNodeGroup) : BlockDTO?{
    return find { !it.isPlaceholder() && it.rootSubNodeGroup == group }
}
