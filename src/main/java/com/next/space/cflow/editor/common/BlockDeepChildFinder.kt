/*
 * Walks the block tree below a root depth-first and collects the nearest page-like blocks in
 * normal status, keyed by uuid in visit order; the Box extension only supplies a lookup to the
 * internal walker.
 */
package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box

private val pageTreeNodeTypes = setOf(
    BlockType.Folder,
    BlockType.Page,
    BlockType.COLLECTION_VIEW_PAGE,
    BlockType.COLLECTION_VIEW,
    BlockType.Ref,
    BlockType.REFERENCE_COLLECTION,
    BlockType.REFERENCE_COLLECTION_PAGE,
    BlockType.MIND_MAP_PAGE,
    BlockType.MIND_MAP
)

/** 深度查找 rootId 下所有页面类节点（命中页面类节点后不再向下展开）。 */
fun Box<BlockDTO>.findDeepChildPages(rootId: String): LinkedHashMap<String, BlockDTO> =
    findDeepChildPages(rootId) { blockId -> getSafe(blockId.toObjectBoxId()) }

internal fun findDeepChildPages(
    rootId: String,
    getBlock: (String) -> BlockDTO?,
): LinkedHashMap<String, BlockDTO> {
    val result = LinkedHashMap<String, BlockDTO>()
    val visited = HashSet<String>()
    val queue = ArrayDeque<String>()
    // An empty root id leaves the queue empty, so the result is an empty map.
    if (rootId.isNotEmpty()) queue.addLast(rootId)

    while (queue.isNotEmpty()) {
        val currentId = queue.removeLast()
        // Ids reached a second time are skipped, which also ends cycles in subNodes.
        if (!visited.add(currentId)) continue

        val block = getBlock(currentId) ?: continue
        // A page-like block that is not NORMAL is not collected, but its children are still
        // walked.
        if (block.status == BlockStatus.NORMAL && block.type in pageTreeNodeTypes) {
            result[block.uuid ?: ""] = block
            continue
        }
        // Children are pushed in reverse so popping from the end visits them in order, e.g.
        // subNodes [a, b] pushes b then a and pops a first.
        block.subNodes.orEmpty().asReversed().forEach { childId ->
            if (childId.isNotEmpty()) queue.addLast(childId)
        }
    }
    return result
}
