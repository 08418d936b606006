/*
 * Narrows the ancestor path from BlockFindPathDbFunction to the blocks whose isNavPage holds,
 * keeping its root-first order.
 */
package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isNavPage
import io.objectbox.Box

/**
 *
 * <p>
 *     根据 id 返回 适合导航使用的页面列表.
 * </p>
 *
 */
class BlockFindNavsDbFunction(uuid: String) : BlockFindPathDbFunction(uuid) {
    override fun apply(t: Box<BlockDTO>): List<BlockDTO> {
        return super.apply(t).filter { it.isNavPage }
    }
}
