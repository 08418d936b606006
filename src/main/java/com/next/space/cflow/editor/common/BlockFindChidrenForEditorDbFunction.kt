/*
 * Flattens the descendants of a root block into one list, in depth-first pre-order, for the
 * editor, reading blocks from an ObjectBox box. apply resolves the root, either the given
 * currentBlock or a lookup by uuid, and hands it to the recursive find. find appends each block,
 * asks shouldFindSubNode whether to descend, and then recurses into NORMAL children in subNodes
 * order. Blocks are enriched in place along the way: sync references are resolved to their
 * container and permission, cached ref blocks are restored, discussion state is attached and page
 * cards get a description. The stop predicate, by default a list size limit, ends the whole walk
 * once it returns true.
 */
package com.next.space.cflow.editor.common

import android.text.TextUtils
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.model.sourcePermission
import android.project.com.editor_provider.model.viewParentId
import android.project.com.editor_provider.model.viewSubNodes
import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PageShowType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.utils.isTextKind
import com.next.space.cflow.arch.utils.pageDescription
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.findById
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.editor.ui.common.isToggleParentType
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function
import java.util.LinkedList
import android.project.com.editor_provider.model.notResolvedDiscussions
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import com.next.space.block.model.DiscussionDTO
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe

/**
 * 递归收集编辑器需要的子 block，按深度优先顺序放入扁平列表
 */
open class BlockFindChidrenForEditorDbFunction constructor(
    val uuid: String,
    limit: Long = Long.MAX_VALUE,
    val queryToggleClosedChild: Boolean = false,
    val currentBlock: BlockDTO? = null,
    val queryEmbedTypeChild: Boolean = false,
    val stop: (BlockDTO, MutableList<BlockDTO>) -> Boolean = { _: BlockDTO, list: MutableList<BlockDTO> ->
        list.size >= limit
    },
    /** True to put the root block itself first in the list as well. */
    val includeSelf: Boolean = false,
) : Function<Box<BlockDTO>, List<BlockDTO>> {

    override fun apply(t: Box<BlockDTO>): List<BlockDTO> {
        val flatTotalList = ArrayList<BlockDTO>()

        // A supplied currentBlock skips the lookup; if neither exists, the empty list is returned.
        val findById = currentBlock ?: t.findById(uuid)
        findById ?: return flatTotalList

        // A false result from find (stop fired) is not checked here; whatever was gathered up to
        // that point is returned.
        find(t, findById, flatTotalList)

        return flatTotalList
    }

    // Returns false once stop fires, which unwinds every recursive caller at once; true means this
    // subtree was finished or skipped normally.
    open fun find(box: Box<BlockDTO>, current: BlockDTO, flatTotalList: ArrayList<BlockDTO>): Boolean {
        // The root block drives the search and is added to the list itself only with includeSelf.
        val isCurrent = current.uuid == uuid
        // stop sees the list before current is added, so with a limit of 3 and 3 blocks already
        // listed the fourth is rejected and the walk ends.
        if (stop.invoke(current, flatTotalList)) {
            return false
        }
        // Adding before the descent is what makes the list pre-order.
        if (!isCurrent || includeSelf) {
            flatTotalList.add(current)
        }
        // A block that is not expanded still counts as done, so its siblings are walked next.
        if (!shouldFindSubNode(current, isCurrent, box)) {
            return true
        }

        // A sync reference shows the children of the SYNC_CONTAINER it points to instead of its
        // own subNodes.
        val subNodes = if (current.type == BlockType.SYNC_REFERENCE) {

            val tempBlockRef = current.data?.ref?.uuid ?: ""
            val findRef = current.data?.ref?.uuid?.takeIf {
                it.isNotEmpty()
            }?.let {
                // Only a NORMAL SYNC_CONTAINER with exactly this uuid matches, and the first hit
                // is used.
                box.query()
                    .equal(BlockDTO_.uuid, tempBlockRef, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(BlockDTO_.type, BlockType.SYNC_CONTAINER.value)
                    .equal(BlockDTO_.status, BlockStatus.NORMAL.value)
                    .build().find().firstOrNull()
            }

            // Without such a container the reference is taken back out of the list, setRefBlock
            // gets the failed lookup result and no children are walked.
            if (findRef == null || findRef.status != BlockStatus.NORMAL) {
                flatTotalList.removeAll { it.uuid == current.uuid }
                current.setRefBlock(findRef)
                emptyList<String>()
            } else {
                // The role on the container comes from its note path, the workspace of the first
                // path entry and the logged-in user; an empty path gives a default MaxPermission.
                val notePathInDbSync = BlockRepository.getNotePathInDbSync(tempBlockRef)
                val maxPermission = if (notePathInDbSync.isNotEmpty()) {
                    BlockRepository.getSelfMaxPermission(
                        notePathInDbSync, UserProvider.getInstance()
                            .getWorkspaceBlocking(notePathInDbSync.first().spaceId ?: ""),
                        UserProvider.getInstance().loginUserIdBlock
                    )
                } else {
                    MaxPermission()
                }
                // A missing role counts as NONE, and any role below READER hides the reference
                // together with its content.
                if ((maxPermission.currentRole ?: PermissionDTO.PermissionRole.NONE) < PermissionDTO.PermissionRole.READER) {
                    flatTotalList.removeAll { it.uuid == current.uuid }
                    emptyList<String>()
                } else {
                    // When readable, the reference keeps its container, the role and the
                    // container's subNodes, which are then walked as its children.
                    current.setRefBlock(findRef)
                    current.sourcePermission = maxPermission.currentRole
                    current.viewSubNodes = findRef.subNodes
                    findRef.subNodes
                }
            }

        } else {
            current.subNodes

        }

        if (!subNodes.isNullOrEmpty()) {
            // All children are fetched in one batch, with ids converted by toObjectBoxId.
            val findSafe = box.get(subNodes.map {
                it.toObjectBoxId()
            })
            //按 uuid 索引的正常状态子 block
            val referenceIdFind = findSafe.filter {
                // Children not in NORMAL status are dropped here, so neither they nor their
                // subtrees reach the list.
                it.status == BlockStatus.NORMAL
            }.associateBy {
                it.uuid ?: ""
            }
            if (referenceIdFind.isNotEmpty()) {

                // Prepares a child in place before it is walked; children of a sync reference get
                // it as their view parent, and every child gets its discussion state.
                val mapComponent: (String) -> BlockDTO? = {
                    referenceIdFind[it]?.apply {
                        // 本地扩展中缓存的引用 block 还原为 BlockDTO
                        (_localExtensions?.get("ref_block") as? Map<*, *>)?.let { refBlock ->
                            setRefBlock(JsonUtils.toBean(JsonUtils.toJsonString(refBlock), BlockDTO::class.java))
                        }
                        if (current.type == BlockType.SYNC_REFERENCE) {
                            viewParentId = current.uuid
                        }
                        getBlockDiscussion(this, box)
                    }
                }


                val result = mutableListOf<BlockDTO>()

                // Iterating subNodes keeps document order; ids with no normal block are skipped,
                // and a repeated id adds the same block twice.
                subNodes.forEach { id ->
                    mapComponent(id)?.let { result.add(it) }
                }

                // One BlockFindInlineRefPageFunction instance serves all children of this block.
                val function = BlockFindInlineRefPageFunction(box)

                // Ref children get their target block attached before they are walked.
                result.forEach { result ->
                    if (result.type == BlockType.Ref) {
                        val uuid = result.data?.ref?.uuid ?: ""
                        if (!TextUtils.isEmpty(uuid)) {
                            box.findById(uuid)?.let { result.setRefBlock(it) }
                        }
                    }
                    function.apply(result)
                    // A false result means stop fired, so the remaining siblings are not visited.
                    if (!find(box, result, flatTotalList)) {
                        return false
                    }
                }
            }
        }

        return true

    }

    /**
     * 嵌套查询规则
     * 返回 false 时不递归往下找
     */
    open fun shouldFindSubNode(
        block: BlockDTO,
        isCurrent: Boolean,
        box: Box<BlockDTO>,
    ): Boolean {
        when (block.type) {

            // findPageDescription runs for every one of these types, including those that are
            // never expanded.
            BlockType.Column,
            BlockType.ColumnItem,
            BlockType.TABLE,
            BlockType.Page,
            BlockType.Folder,
            BlockType.COLLECTION_VIEW_PAGE,
            BlockType.COLLECTION_VIEW,
            BlockType.MIND_MAP_PAGE,
            BlockType.EXTERNAL_FILE,
            BlockType.Ref,
            BlockType.BOOKMARK,
            BlockType.EQUATION,
            BlockType.LinkToPage -> {
                findPageDescription(block, box)
                //非当前节点时，只有开启嵌入查询的 Column/ColumnItem/TABLE 才继续递归
                if (!isCurrent && !(queryEmbedTypeChild && (
                                block.type == BlockType.Column || block.type == BlockType.ColumnItem
                                        || block.type == BlockType.TABLE
                                ))) {
                    return false
                }
            }

            // A FILE is expanded only when displayed as an image; any other display, including
            // none, stops here.
            BlockType.FILE -> {
                when (block.data?.display) {
                    ReferenceType.Image -> {
                    }

                    else -> {//文件类型
                        return false
                    }
                }
            }

            else -> {
                //未开启查询折叠子节点时，折叠状态的 toggle 不往下找
                if (!queryToggleClosedChild && !block.isToggleOpen && block.type.isToggleParentType()) {
                    return false
                }
            }
        }
        // Every block not rejected above is expanded, including a root of any listed type.
        return true
    }


    /**
     * 非默认卡片展示时，取页面中第一个文本块的标题作为页面描述
     */
    private fun findPageDescription(
        current: BlockDTO,
        box: Box<BlockDTO>,
    ) {
        val showType = current.data?.format?.cardFormat?.showType ?: PageShowType.DEFAULT
        // Only a Page, or a Ref whose data ref uuid leads to a Page, with a non-default card
        // showType gets a description; anything else returns early.
        if ((current.type == BlockType.Page || current.type == BlockType.Ref) && showType != PageShowType.DEFAULT) {
            val currentCardPage = if (current.type == BlockType.Ref) {
                box.findById(current.data?.ref?.uuid ?: "")?.takeIf {
                    it.type == BlockType.Page
                } ?: return
            } else {
                current
            }

            // nodeQueue acts as a stack of pending sibling ids, starting with the page's direct
            // children and read from the front.
            val nodeQueue = LinkedList<String>()
            val sibling = currentCardPage.subNodes //兄弟栈顶
            if (!sibling.isNullOrEmpty()) {
                nodeQueue.addAll(sibling)
            }
            while (nodeQueue.isNotEmpty()) {
                // Blocks are scanned in document order, and ids with no stored block are skipped.
                val id = nodeQueue.removeFirst()

                val childBlock = box.findById(id)
                if (childBlock != null) {
                    //如果存在文本类型，直接返回这个值即可
                    if (childBlock.type?.isTextKind == true) {
                        // The first text-kind block ends the search; a page with no text block is
                        // left without a description by this call.
                        current.pageDescription = childBlock?.data?.segments?.toTitle()
                        return
                    }
                }

                // Column content goes to the front so it is read before the block after the
                // column, e.g. [col, x] with col -> [a, b] becomes [a, b, x]; other non-text
                // blocks are not descended into.
                if (childBlock?.type == BlockType.Column || childBlock?.type == BlockType.ColumnItem) {
                    //在列中的，将列的子元素放在兄弟栈顶
                    childBlock.subNodes?.let {
                        nodeQueue.addAll(0, it)
                    }
                }
            }
        }
    }
}

/**
 * Loads the block's discussions from the DiscussionDTO box of the same store and records the
 * unresolved ones on the block, on each segment, caption and collection property value, and
 * separately those no content mentions.
 */
fun getBlockDiscussion(block: BlockDTO, box: Box<*>) {
    if (block.discussions != null) {
        if (block.discussions!!.isNotEmpty()) {

            // Discussion uuids are turned into ids with toMurmurHash for one batch lookup; if none
            // are found, nothing on the block changes.
            val safe =
                box.store.boxFor(DiscussionDTO::class.java).getSafe(
                    block.discussions!!.map { it.toMurmurHash() },
                )
            if (safe.isEmpty()) return
            // A resolved value of null counts as unresolved.
            val disDtos = safe.filter { it.resolved != true }
            block.notResolvedDiscussions = disDtos


            val _ids = mutableListOf<String>()
            block.data?.segments?.forEach {
                // Each segment keeps only its unresolved discussion uuids, in its own order; a
                // null discussions list stays null.
                it._notResolvedDiscussions =
                    it.discussions?.mapNotNull { uuid -> disDtos.find { dis -> dis.uuid == uuid }?.uuid }
                // _ids gathers every discussion uuid referenced by content, resolved or not.
                _ids.addAll(it.discussions ?: emptyList())
            }
            block.data?.caption?.forEach {
                it._notResolvedDiscussions =
                    it.discussions?.mapNotNull { uuid -> disDtos.find { dis -> dis.uuid == uuid }?.uuid }
                _ids.addAll(it.discussions ?: emptyList())
            }
            block.data?.collectionProperties?.forEach {
                it.value.forEach { ms ->
                    ms._notResolvedDiscussions =
                        ms.discussions?.mapNotNull { uuid -> disDtos.find { dis -> dis.uuid == uuid }?.uuid }
                    _ids.addAll(ms.discussions ?: emptyList())
                }
            }

            /**
             * find out,discussions not in segment,caption,collectionProperties
             */
            block.notResolvedDiscussions?.filter {
                // What remains are unresolved discussions on the block as a whole, e.g. unresolved
                // d1 and d2 with only d1 in a segment leaves [d2].
                it.uuid !in _ids
            }.let {
                block.notResolvedDiscussionsBlock = it
            }
        }
    }

}
