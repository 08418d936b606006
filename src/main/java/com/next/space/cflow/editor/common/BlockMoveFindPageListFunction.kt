/*
 * Builds the page tree shown when moving a block. It works as an Rx function that turns a BlockDTO
 * box into one NoteGroupVo for the selected workspace. Shared pages come from
 * BlockMoveFindPageListFunctionSharedPagesSplitter. Favorite roots and the workspace's direct
 * subnodes are then queried from ObjectBox, and readable roots are bucketed into space, shared and
 * private groups by their permissions. Each root is walked depth first by findChild into an
 * ordered, de-duplicated flat list with _localIndent depths, and a DeepQueryHandler decides
 * expansion. Every result block is tagged with its group and passed to
 * BlockFindInlineRefPageFunction before the four lists are packed together.
 */
package com.next.space.cflow.editor.common

import android.project.com.editor_provider.model.moveBlockOpenState
import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.next.space.block.model.TextType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.emptyChildPage
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.block.BlockPermissionUtils
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toKeySortMap
import io.objectbox.Box
import io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * ## 移动页面查询页面结果
 * - 个人空间的页面
 * - 共享空间页面
 * - 工作空间的页面
 * - 个人收藏页面
 *
 */
class BlockMoveFindPageListFunction : Function<Box<BlockDTO>, ObservableSource<NoteGroupVo>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<NoteGroupVo> {
        // The subscription starts on the IO scheduler. The flatMap pairs each selected workspace
        // with the splitter's two shared-page maps before the tree is assembled in map.
        return UserProvider.instance.selectWorkspace.subscribeOn(Schedulers.io())
            .flatMap(
                BlockMoveFindPageListFunctionSharedPagesSplitter(box)
            )
            .map {
                val workspace = it.first
                // This holds the shared pages whose parentId equals their spaceId. They are merged
                // into the root candidates below, so they go through the same permission grouping
                // as the workspace subnodes.
                val collectedMap = it.second
                // This holds the shared pages parented elsewhere. They skip permission grouping
                // and join the SHARED top level directly.
                val sharedPagesMap = it.third
                val userId = UserProvider.instance.loginUserIdBlock
                // 当前用户是否为空间成员
                val hasShareSpace = getMembers(workspace).indexOfFirst { member ->
                    member.userId == userId
                } >= 0

                // Each favorite root gets its own findMap, so duplicates are removed only within
                // one root's walk. A page reachable from two favorite roots appears under both.
                val collectedRootSubNodes = queryCollectedRootNodes(box, workspace)
                val collectedFullList = mutableListOf<BlockDTO>()
                for (rootSubNode in collectedRootSubNodes) {
                    val findMap = linkedMapOf<String, BlockDTO>()
                    findChild(box, rootSubNode, findMap, CollectedDeepQueryHandler())
                    collectedFullList.addAll(findMap.values)
                }
                val shareSpaceFullList = mutableListOf<BlockDTO>()
                val privateBlockFullList = mutableListOf<BlockDTO>()
                val shardBlockList = mutableListOf<BlockDTO>()
                val groups = workspace.permissionGroups
                // A group with a null id is keyed by the empty string, and a later group with the
                // same id replaces an earlier one.
                val groupsMap = groups?.associate { (it.id ?: "") to it }
                val rootSubNodes: MutableMap<String, BlockDTO> = queryRootNodes(box, workspace)
                // putAll replaces entries with the same uuid in place and appends new keys after
                // them, so workspace subNodes order comes first.
                rootSubNodes.putAll(collectedMap)
                val readRootSubNodes = rootSubNodes.values.filter { dto ->
                    BlockPermissionUtils.isReadPermission(dto, groupsMap, userId)
                }

                // Roots are grouped as follows for a workspace member. A single USER permission
                // for the current user gives PRIVATE. Any SPACE entry gives SPACE, and other USER
                // or GROUP sets give SHARED. No USER, SPACE or GROUP entry gives NONE, which no
                // output list reads. For a non-member every readable root is SHARED.
                val groupedRootSubNodes =
                    readRootSubNodes.groupBy { subNode ->
                        if (subNode.permissions == null) {
                            // A null permissions list is replaced in place with an empty list, so
                            // the !! on the next line cannot throw.
                            subNode.permissions = mutableListOf()
                        }
                        val members =
                            subNode.permissions!!
                                .filter {
                                    it.type == PermissionDTO.PermissionType.USER
                                        || it.type == PermissionDTO.PermissionType.SPACE
                                        || it.type == PermissionDTO.PermissionType.GROUP
                                }
                        return@groupBy if (hasShareSpace) {
                            when {
                                members.isNotEmpty() -> {
                                    val member = members.first()
                                    if (members.size != 1 || member.type != PermissionDTO.PermissionType.USER || member.userId != userId) {
                                        val spaceIndex =
                                            members.indexOfFirst { it.type == PermissionDTO.PermissionType.SPACE }
                                        if (spaceIndex >= 0) RootSubNodeGroup.SPACE else RootSubNodeGroup.SHARED
                                    } else {
                                        RootSubNodeGroup.PRIVATE
                                    }
                                }

                                else -> {
                                    RootSubNodeGroup.NONE
                                }
                            }
                        } else {
                            RootSubNodeGroup.SHARED
                        }
                    }
                groupedRootSubNodes[RootSubNodeGroup.SPACE]?.forEach {
                    val findMap: LinkedHashMap<String, BlockDTO> = linkedMapOf()
                    findChild(box, it, findMap, NormalDeepQueryHandler())
                    shareSpaceFullList.addAll(findMap.values)
                }
                //处理共享空间第一层排序
                val shareSpaceSharePages = mutableListOf<BlockDTO>()
                // This sets the top-level order of shared pages. Ids listed in the space view's
                // sharePages come first, in that order, and the rest follow in map order. For
                // example, sharePages [b] with map {a, b, c} gives b, a, c.
                val shareTopSort = querySharePageSort(box, workspace)
                val groupedShardList = groupedRootSubNodes[RootSubNodeGroup.SHARED] ?: mutableListOf()
                val fullPagesMap = groupedShardList.associateBy { it.uuid ?: "" }.toMutableMap()
                // A uuid present in both maps keeps the block from sharedPagesMap.
                fullPagesMap.putAll(sharedPagesMap)
                for (pageId in shareTopSort) {
                    fullPagesMap.remove(pageId)?.let {
                        shareSpaceSharePages.add(it)
                    }
                }
                fullPagesMap.values.forEach {
                    shareSpaceSharePages.add(it)
                }
                shareSpaceSharePages.forEach {
                    val findMap: LinkedHashMap<String, BlockDTO> = linkedMapOf()
                    findChild(box, it, findMap, NormalDeepQueryHandler())
                    shardBlockList.addAll(findMap.values)
                }
                groupedRootSubNodes[RootSubNodeGroup.PRIVATE]?.forEach {
                    val findMap: LinkedHashMap<String, BlockDTO> = linkedMapOf()
                    findChild(box, it, findMap, NormalDeepQueryHandler())
                    privateBlockFullList.addAll(findMap.values)
                }
                //处理引用块引用节点的逻辑
                val findRefBlock = BlockFindInlineRefPageFunction(box)
                // The group is set before the ref lookup runs, and each list gets its own tag even
                // if a block object also appears in another list.
                collectedFullList.forEach {
                    it.rootSubNodeGroup = RootSubNodeGroup.FAVORITE
                    findRefBlock.apply(it)
                }
                shareSpaceFullList.forEach {
                    it.rootSubNodeGroup = RootSubNodeGroup.SPACE
                    findRefBlock.apply(it)
                }
                shardBlockList.forEach {
                    it.rootSubNodeGroup = RootSubNodeGroup.SHARED
                    findRefBlock.apply(it)
                }
                privateBlockFullList.forEach {
                    it.rootSubNodeGroup = RootSubNodeGroup.PRIVATE
                    findRefBlock.apply(it)
                }
                NoteGroupVo(
                    workspace,
                    collectedFullList,
                    shareSpaceFullList,
                    shardBlockList,
                    privateBlockFullList,
                )
            }
    }

    /**
     * 获取共享页面排序
     *
     */
    private fun querySharePageSort(box: Box<BlockDTO>, space: BlockDTO): List<String> {
        // Only the first SpaceViewDTO for the space is read. With none, the result is an empty
        // list and the shared pages keep their map order.
        val spaceView = box.store.boxFor(SpaceViewDTO::class.java).query()
            .equal(SpaceViewDTO_.spaceId, space.uuid ?: "", CASE_SENSITIVE)
            .build()
            .find()
            .firstOrNull() ?: return mutableListOf()
        return spaceView.sharePages ?: mutableListOf()
    }


    /**
     * 查询根节点
     *
     */
    private fun queryRootNodes(
        box: Box<BlockDTO>,
        space: BlockDTO,
    ): LinkedHashMap<String, BlockDTO> {
        // Only direct subnodes of the six page-like types are loaded. A null subNodes gives an
        // empty in-array.
        val list = box.query()
            .`in`(
                BlockDTO_.uuid,
                space.subNodes?.toTypedArray() ?: arrayOf(),
                CASE_SENSITIVE
            )
            .and()
            .`in`(
                BlockDTO_.type, longArrayOf(
                    BlockType.Page.value.toLong(),
                    BlockType.Folder.value.toLong(),
                    BlockType.COLLECTION_VIEW_PAGE.value.toLong(),
                    BlockType.COLLECTION_VIEW.value.toLong(),
                    BlockType.MIND_MAP_PAGE.value.toLong(),
                    BlockType.MIND_MAP.value.toLong()
                )
            )
            .build()
            .find()
        // The roots are keyed by uuid, with subNodes passed as the ordering. The lambda also
        // resets each root's indent to 0 as the tree's top depth.
        return list.toKeySortMap(space.subNodes?.toTypedArray() ?: arrayOf()) {
            it._localIndent = 0
            it.uuid ?: ""
        }
    }

    /**
     * 查询我的收藏根节点
     *
     */
    private fun queryCollectedRootNodes(
        box: Box<BlockDTO>,
        space: BlockDTO,
    ): List<BlockDTO> {
        val spaceView = box.store.boxFor(SpaceViewDTO::class.java).query()
            .equal(SpaceViewDTO_.spaceId, space.uuid ?: "", CASE_SENSITIVE)
            .build()
            .find()
            .firstOrNull() ?: return mutableListOf()
        val list = box.query()
            .`in`(
                BlockDTO_.uuid,
                spaceView.favoritePages?.toTypedArray() ?: arrayOf(),
                CASE_SENSITIVE
            )
            .and()
            .`in`(
                BlockDTO_.type, longArrayOf(
                    BlockType.Page.value.toLong(),
                    BlockType.Folder.value.toLong(),
                    BlockType.COLLECTION_VIEW_PAGE.value.toLong(),
                    BlockType.COLLECTION_VIEW.value.toLong(),
                    BlockType.REFERENCE_COLLECTION.value.toLong(),
                    BlockType.REFERENCE_COLLECTION_PAGE.value.toLong(),
                    BlockType.Ref.value.toLong(),
                    BlockType.FILE.value.toLong(),
                    BlockType.MIND_MAP_PAGE.value.toLong(),
                    BlockType.MIND_MAP.value.toLong()
                )
            )
            .build()
            .find()
        val realPagesMap = list.associateBy { it.uuid ?: "" }
        val result = mutableListOf<BlockDTO>()
        // The result follows favoritePages order. Ids with no stored block, or with a type outside
        // the queried list, are dropped, and a repeated id adds the block twice.
        spaceView.favoritePages?.forEach {
            realPagesMap[it]?.let { dto ->
                result.add(dto)
            }
        }
        return result
    }


    /**
     * 查找子集
     *
     * @param duplicateRemovalMap 去重Map, 同时保证了有序
     * @param disallow 查询处理方式, 决定是否去重、是否下沉以及展开状态
     */
    private fun findChild(
        box: Box<BlockDTO>,
        parent: BlockDTO,
        duplicateRemovalMap: LinkedHashMap<String, BlockDTO>,
        disallow: DeepQueryHandler,
    ) {
        // The ref is resolved first so that disallowQueryChild and the Ref branch below can see
        // the target block.
        handleRefBlock(parent, box)
        // The handler returns false when the uuid was already collected. This stops the walk at
        // repeats and also ends cycles between blocks.
        val add = disallow.handleDeepQueryResult(duplicateRemovalMap, parent)
        if (!add) {
            return
        }
        // Blocks that may not be expanded stay in the list as leaves.
        if (disallow.disallowQueryChild(parent)) {
            return
        }
        // A Ref lists its resolved target's subNodes as its own. An unresolved Ref has no
        // children.
        val children = if (parent.type == BlockType.Ref) {
            if (parent.getRefBlock() != null) {
                parent.getRefBlock()!!.subNodes ?: mutableListOf()
            } else {
                mutableListOf()
            }
        } else {
            parent.subNodes ?: mutableListOf()
        }
        if (children.isEmpty()) {
            // With no child ids, emptyChildPage is left unchanged.
            return
        } else if (!disallow.isOpenState(parent)) {
            //如果是收缩状态
            parent.emptyChildPage =
                EditorRepository.checkChildPage(box, parent) { currentBlock ->
                    if (checkBlockIsPage(currentBlock, box)) {
                        return@checkChildPage true
                    }
                    // A block with no page type still counts as having a page if it has a PageUrl
                    // segment. The linked block must be stored with currentBlock as its parent and
                    // NORMAL status.
                    currentBlock.data?.segments?.forEach {
                        if (it.type == TextType.PageUrl) {
                            val pageUuid: String = it.uuid ?: ""
                            // The box id is the murmur hash of the segment's uuid.
                            box.getSafe(pageUuid.toMurmurHash())?.let { dto ->
                                if (dto.parentId == currentBlock.uuid
                                    && dto.status == BlockStatus.NORMAL
                                ) {
                                    return@checkChildPage true
                                }
                            }
                        }
                    }
                    return@checkChildPage false
                }
            // A collapsed parent only records whether a child page exists, and none of its
            // children are added to the list.
            return
        }
        // 查找子节点
        val childrenBlocks = mutableListOf<BlockDTO>()
        // All children are fetched in one query, and the result is looked up by uuid to restore
        // subNodes order. Ids with no stored block are skipped.
        val blocks: List<BlockDTO> = box.query()
            .`in`(BlockDTO_.uuid, children.toTypedArray(), CASE_SENSITIVE)
            .build()
            .find()
        val blockMap = blocks.associateBy { it.uuid ?: "" }
        children.forEach { childId ->
            blockMap[childId]?.let {
                // Page-like children are kept as they are, while Ref and TEMPLATE children are
                // skipped. Any other block is replaced by the values of box.findDeepChildPages for
                // its id, placed at the parent's depth plus one.
                when (it.type) {
                    BlockType.Folder,
                    BlockType.MIND_MAP_PAGE,
                    BlockType.MIND_MAP,
                    BlockType.COLLECTION_VIEW_PAGE,
                    BlockType.COLLECTION_VIEW,
                    BlockType.REFERENCE_COLLECTION,
                    BlockType.REFERENCE_COLLECTION_PAGE,
                    BlockType.Page -> {
                        childrenBlocks.add(it)
                    }

                    BlockType.Ref,
                    BlockType.TEMPLATE,
                    -> {
                        // nothing to do
                    }

                    else -> {
                        childrenBlocks.addAll(
                            box.findDeepChildPages(childId).values
                        )
                    }
                }
            }
        }
        if (childrenBlocks.isNotEmpty()) {
            parent.emptyChildPage = false
            //子集不为空
            childrenBlocks.forEach {
                // Depth is the parent's indent plus one. For example, a root at 0 gives its
                // children 1 and their children 2, and a null parent indent counts as 0.
                it._localIndent = (parent._localIndent ?: 0) + 1
                //加载下一级子集
                findChild(box, it, duplicateRemovalMap, disallow)
            }
        } else {
            parent.emptyChildPage = true
        }
    }

    /**
     * ## 获取 workspace 成员数据
     *
     * @param workspace BlockDTO
     * @return List<PermissionDTO>
     */
    private fun getMembers(workspace: BlockDTO): MutableList<PermissionDTO> {
        // Members are the USER permissions that have a non-null userId.
        return workspace.permissions?.filter { it.type == PermissionDTO.PermissionType.USER && it.userId != null }
            ?.toMutableList() ?: mutableListOf()
    }

    /**
     * 子节点深度查询的处理方式
     *
     */
    interface DeepQueryHandler {
        // 是否是展开状态
        fun isOpenState(block: BlockDTO): Boolean

        // 是否禁止的方式查询下级数据
        fun disallowQueryChild(block: BlockDTO): Boolean {
            // A Ref may be expanded only when its resolved target has one of realPageTypes. An
            // unresolved Ref, reference collections and all other types stay leaves.
            return when (block.type) {
                BlockType.Page,
                BlockType.Folder,
                BlockType.MIND_MAP,
                BlockType.MIND_MAP_PAGE,
                BlockType.COLLECTION_VIEW,
                BlockType.COLLECTION_VIEW_PAGE
                -> {
                    false
                }

                BlockType.Ref -> {
                    block.getRefBlock()?.type?.value?.let {
                        !realPageTypes.contains(it)
                    } ?: true
                }

                else -> true
            }
        }

        /**
         * 处理结果
         * @return true 表示正常的流程，需要向下递归处理
         */
        fun handleDeepQueryResult(
            loadedMap: LinkedHashMap<String, BlockDTO>,
            newBlock: BlockDTO,
        ): Boolean
    }

    class NormalDeepQueryHandler : DeepQueryHandler {
        override fun isOpenState(block: BlockDTO): Boolean {
            // A non-null moveBlockOpenState takes precedence over _localOpen. When both are null
            // the block counts as collapsed.
            val opened = if (block.moveBlockOpenState == null) {
                block._localOpen ?: false
            } else {
                block.moveBlockOpenState ?: false
            }
            return opened
        }

        override fun handleDeepQueryResult(
            loadedMap: LinkedHashMap<String, BlockDTO>,
            newBlock: BlockDTO,
        ): Boolean {
            val key = newBlock.uuid ?: ""
            if (!loadedMap.containsKey(key)) {
                loadedMap[key] = newBlock
                return true
            }
            return false
        }
    }

    class CollectedDeepQueryHandler : DeepQueryHandler {

        override fun isOpenState(block: BlockDTO): Boolean {
            // Favorites read their own open flag, so expansion there is independent of the normal
            // move tree.
            return block._localCollectedOpen == true
        }

        override fun handleDeepQueryResult(
            loadedMap: LinkedHashMap<String, BlockDTO>,
            newBlock: BlockDTO,
        ): Boolean {
            val key = newBlock.uuid ?: ""
            if (!loadedMap.containsKey(key)) {
                loadedMap[key] = newBlock
                return true
            }
            return false
        }
    }


    private fun handleRefBlock(currentBlock: BlockDTO, box: Box<BlockDTO>) {
        if (currentBlock.type == BlockType.Ref
            || currentBlock.type == BlockType.REFERENCE_COLLECTION
            || currentBlock.type == BlockType.REFERENCE_COLLECTION_PAGE
        ) {
            // A missing ref uuid leaves the block untouched.
            val uuid = currentBlock.data?.ref?.uuid ?: ""
            if (!TextUtils.isEmpty(uuid)) {
                // The target must be one of realPageTypes. If nothing matches, any ref block set
                // earlier stays in place.
                val blocks: MutableList<BlockDTO> = box.query()
                    .equal(BlockDTO_.uuid, uuid, CASE_SENSITIVE)
                    .`in`(
                        BlockDTO_.type, realPageTypes
                    )
                    .build()
                    .find()
                if (blocks.isNotEmpty()) {
                    currentBlock.setRefBlock(blocks.first())
                }
            }
        }
    }

    // 块是否为页面
    private fun checkBlockIsPage(currentBlock: BlockDTO, box: Box<BlockDTO>): Boolean {
        when (currentBlock.type) {
            BlockType.Ref -> {
                handleRefBlock(currentBlock, box)
                // For a Ref, a target with no type falls back to Undef, which is not among
                // realPageTypes.
                return currentBlock.getRefBlock()?.let { realPageTypes.contains((it.type ?: BlockType.Undef).value) }
                    ?: false
            }

            BlockType.Page,
            BlockType.Folder,
            BlockType.MIND_MAP_PAGE,
            BlockType.MIND_MAP,
            BlockType.COLLECTION_VIEW_PAGE,
            BlockType.COLLECTION_VIEW,
            BlockType.REFERENCE_COLLECTION,
            BlockType.REFERENCE_COLLECTION_PAGE,
            -> {
                return true
            }

            else -> {
                return false
            }
        }
    }

    companion object {
        /**
         * These are the type codes treated as real pages. Ref resolution, Ref expansion in
         * disallowQueryChild and the Ref check in checkBlockIsPage all use them.
         */
        val realPageTypes = longArrayOf(
            BlockType.Page.value.toLong(),
            BlockType.Folder.value.toLong(),
            BlockType.COLLECTION_VIEW_PAGE.value.toLong(),
            BlockType.COLLECTION_VIEW.value.toLong(),
            BlockType.MIND_MAP_PAGE.value.toLong(),
            BlockType.MIND_MAP.value.toLong(),
        )
    }


}
