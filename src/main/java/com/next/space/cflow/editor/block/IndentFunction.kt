package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.getViewParentId
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.getRefBlock
import io.reactivex.rxjava3.functions.Consumer

/**
 * 子block相对于父巷block的缩进等级
 */
class IndentFunction : Consumer<BlockResponse> {
    private val indentCache = mutableMapOf<String, BlockResponse>()
    private var rootId: String? = null
    override fun accept(item: BlockResponse) {
        val block = item.block
        // The first block seen sets the root parent. Because of this the instance keeps state and
        // must be used for exactly one ordered pass.
        if (rootId == null) {
            rootId = block.parentId
        }

        if (block.parentId == rootId) {
            block._localIndent = 0
            // Each block directly under the root starts a new subtree, so cached ancestors from
            // the previous subtree are dropped.
            indentCache.clear()
        } else {
            val parentId = getViewParentId(block) ?: block.parentId
            // A parent that is not in the cache counts as indent 0, so the child gets 1.
            val preIndent = indentCache[parentId]?.block?._localIndent ?: 0
            block._localIndent = preIndent + 1
        }
        // A sync-reference is cached under the referenced block's uuid, because its children point
        // to that uuid as their parent.
        val uuid = if (item.block.type == BlockType.SYNC_REFERENCE) {
            item.block.getRefBlock()?.uuid
        } else {
            item.block.uuid
        }
        uuid?.let {
            indentCache.put(it, item)
        }
    }
}
