package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.isNavPage

import io.reactivex.rxjava3.functions.Function

/**
 * Filter for NavPage and WorkSpace blocks
 */
object PermissionSettingFragmentNavPageFilter : Function<List<BlockDTO>, List<BlockDTO>> {
    /**
     * Keeps only nav pages and workspace blocks, in their input order; an empty list yields an
     * empty list.
     */
    override fun apply(blocks: List<BlockDTO>): List<BlockDTO> {
        // A block passes if either test holds, so a workspace is never dropped.
        return blocks.filter { block ->
            block.isNavPage || block.type == BlockType.WorkSpace
        }
    }
}
