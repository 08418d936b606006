/*
 * Flattens the block tree under a root block into a depth-first list for the mind map, leaving out
 * the root itself. apply looks up the root and passes one shared list to find. find adds each
 * visited block, loads its children from the box in subNodes order and recurses into them until
 * limit entries are collected. Page-like embedded blocks are listed but not entered. A sync
 * reference is followed into its container's children only when the user can read the container.
 * Visited blocks are also changed in place with reference blocks and view fields.
 */
package com.next.space.cflow.editor.common

import android.project.com.editor_provider.model.sourcePermission
import android.project.com.editor_provider.model.viewParentId
import android.project.com.editor_provider.model.viewSubNodes
import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.findById
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * @param uuid UUID
 * @param limit 限制最大数量，防止爆炸
 */
open class BlockFindChidrenForMindMapFunction(
    val uuid: String,
    val limit: Long = Long.MAX_VALUE,
    val queryToggleClosedChild: Boolean = false,
) : Function<Box<BlockDTO>, List<BlockDTO>> {

    override fun apply(t: Box<BlockDTO>): List<BlockDTO> {
        val flatTotalList: ArrayList<BlockDTO> = ArrayList()

        // A root that is not in the box yields an empty list.
        val root = t.findById(uuid)

        if (root != null) find(t, root, flatTotalList)

        return flatTotalList
    }

    open fun find(box: Box<BlockDTO>, current: BlockDTO, flatTotalList: ArrayList<BlockDTO>) {
        val isRoot = current.uuid == uuid

        // The limit is checked before adding, so once the list is full the block and its whole
        // subtree are skipped; with limit 0 even the root returns at once.
        if (flatTotalList.size < limit) {
            if (!isRoot) flatTotalList.add(current)
        } else {
            return
        }

        val type = current.type

        when (type) {
            BlockType.Page,
            BlockType.COLLECTION_VIEW_PAGE,
            BlockType.COLLECTION_VIEW,
            BlockType.TABLE_ROW,
            BlockType.TABLE,
            BlockType.MIND_MAP_PAGE,
            BlockType.Folder, // 不进入嵌入页面
            BlockType.Ref,
            BlockType.BOOKMARK,
            BlockType.EQUATION,
            BlockType.LinkToPage -> {
                // These types stay in the list but their children are not walked; only when one of
                // them is the root is its subtree searched.
                if (!isRoot) return
            }

            else -> {}
        }

        val subNodes: List<String>?
        if(type == BlockType.SYNC_REFERENCE){
            val ref = current.data
            val containId = ref?.ref?.uuid ?: ""
            // The container must match the referenced uuid, be a SYNC_CONTAINER and have NORMAL
            // status; a missing or empty reference uuid leaves block null.
            val block = ref?.ref?.uuid?.takeIf { it.isNotEmpty() }?.let { containId ->
                box.query()
                    .equal(BlockDTO_.uuid, containId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(BlockDTO_.type, BlockType.SYNC_CONTAINER.value)
                    .equal(BlockDTO_.status, BlockStatus.NORMAL.value)
                    .build()
                    .find()
                    .firstOrNull()
            }
            if(block?.status == BlockStatus.NORMAL){
                // Permission is worked out along the container's stored path; an empty path falls
                // back to a default MaxPermission.
                val containPath = BlockRepository.getNotePathInDbSync(containId)
                val maxPermission = if (containPath.isNotEmpty()) {
                    BlockRepository.getSelfMaxPermission(
                        containPath,
                        UserProvider.getInstance().getWorkspaceBlocking(containPath.first().spaceId ?: ""),
                        UserProvider.getInstance().getLoginUserIdBlock(),
                    )
                } else MaxPermission()
                // 如果当前用户有容器阅读权限，则showRefContent
                if((maxPermission.currentRole ?: PermissionDTO.PermissionRole.NONE) < PermissionDTO.PermissionRole.READER){
                    // Below READER the reference is taken out of the result again and nothing
                    // under it is walked.
                    flatTotalList.removeAll { it.uuid == current.uuid }
                    subNodes = emptyList()
                }else{
                    // The reference takes over the container's children, so the walk goes on into
                    // the container's subtree as if it belonged to the reference.
                    current.setRefBlock(block)
                    current.sourcePermission = maxPermission.currentRole
                    current.viewSubNodes = block.subNodes
                    subNodes = block.subNodes
                }
            }else{
                // Reached when no NORMAL container matched; the reference is dropped from the list
                // and has no children to walk.
                flatTotalList.removeAll { it.uuid == current.uuid }
                current.setRefBlock(block)
                subNodes = emptyList()
            }
        }else{
            subNodes = current.subNodes
        }
        if (!subNodes.isNullOrEmpty()) {
            // All children are fetched in one query, keeping NORMAL, null or 0 status; the map by
            // uuid lets the loop below follow subNodes order.
            val children = box.query(
                BlockDTO_.uuid.oneOf(subNodes.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and(
                        BlockDTO_.status.equal(BlockStatus.NORMAL.value)
                            .or(BlockDTO_.status.isNull())
                            .or(BlockDTO_.status.equal(0))
                    )
            )
                .build()
                .find()
                .associate { it.uuid.orEmpty() to it }
                .takeIf { it.isNotEmpty() }

            // If none of the listed ids match a stored block, this branch ends here.
            if (children.isNullOrEmpty()) return

            // sort
            val sortedChildrenList = arrayListOf<BlockDTO>()

            val sourceBlock = type == BlockType.SYNC_REFERENCE
            // Ids missing from the map are skipped, and an id listed twice in subNodes adds the
            // same child twice.
            subNodes.forEach { id ->
                // 设置子节点
                val childBlock = children[id]
                if (childBlock != null) {
                    // A ref_block kept in local extensions as a plain map is turned into a
                    // BlockDTO by a JSON round trip and attached.
                    childBlock._localExtensions?.get("ref_block")?.let {
                        if (it is Map<*, *>) {
                            val refBlock = JsonUtils.toBean(JsonUtils.toJsonString(it), BlockDTO::class.java)
                            childBlock.setRefBlock(refBlock)
                        }
                    }
                    sortedChildrenList.add(childBlock)
                    if(sourceBlock){
                        // Children reached through a sync reference record that reference as their
                        // view parent.
                        childBlock.viewParentId = current.uuid
                    }
                    getBlockDiscussion(childBlock, box)
                }

            }
            val findInlineRefPageFunction = BlockFindInlineRefPageFunction(box)
            // 递归
            sortedChildrenList.forEach {
                if (it.type == BlockType.Ref) {
                    val containId = it.data?.ref?.uuid.orEmpty()
                    if (!TextUtils.isEmpty(containId)) {
                        // For Ref children the target is loaded through its ObjectBox id; if it is
                        // not stored, the child is left as it is.
                        val refBlock = box.getSafe(containId.toObjectBoxId())
                        if (refBlock != null) {
                            it.setRefBlock(refBlock)
                        }
                    }
                }
                findInlineRefPageFunction.apply(it)
                find(box, it, flatTotalList)
                // Returning here also skips the remaining siblings once a deeper call has filled
                // the list, so limit bounds the whole walk.
                if (flatTotalList.size >= limit) {
                    return
                }
            }

        }
    }

}
