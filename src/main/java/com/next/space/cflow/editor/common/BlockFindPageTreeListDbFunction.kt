/*
 * Builds the sidebar page tree for the selected workspace from the local ObjectBox block store and
 * emits it as a NoteGroupVo with favorite, space-shared, shared and private groups, plus the pages
 * whose children still have to be fetched. For each workspace emission, apply loads root nodes,
 * classifies the readable ones by their permissions and walks each root depth-first with
 * findChild. findChild takes a DeepQueryHandler that decides duplicate handling and which expanded
 * flag to read; expanded nodes recurse with indent + 1, while collapsed ones only get their
 * emptyChildPage flag. Blocks are changed in place (indent, ref block, emptyChildPage, group), and
 * those same instances end up in the output lists.
 */
package com.next.space.cflow.editor.common

import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionType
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
 * Used as an RxJava flatMap function: the returned observable maps every selected-workspace
 * emission to a freshly built NoteGroupVo.
 */
class BlockFindPageTreeListDbFunction : Function<Box<BlockDTO>, ObservableSource<NoteGroupVo>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<NoteGroupVo> {
        // All box queries and the recursive walk below run on the io scheduler, not on the
        // caller's thread.
        return UserProvider.getInstance().selectWorkspace.subscribeOn(Schedulers.io())
            .flatMap(BlockFindPageTreeListDbFunctionIgnoredPagesSplitter(box))
            .map { triple ->
                val workspace = triple.first
                // Extra root nodes from the splitter; they are merged over the workspace's own
                // root nodes further down.
                val rootSubNodesMap: LinkedHashMap<String, BlockDTO> = triple.second
                // Extra shared roots from the splitter; they are merged into the shared group and
                // override same-uuid entries there.
                val sharedSession: LinkedHashMap<String, BlockDTO> = triple.third
                val id = UserProvider.getInstance().getLoginUserIdBlock()
                // Membership means the login user has a USER permission on the workspace block;
                // non-members get every readable root classified as SHARED.
                val isMember = getMembers(workspace).any { it.userId == id }

                //查询并加载收藏分组数据
                val favoriteRootNodes = queryCollectedRootNodes(box, workspace)
                val favoritePageTrees = mutableListOf<BlockDTO>()
                // One list shared by all four walks, so it collects collapsed, empty-flagged pages
                // from every group.
                val needFetchPageList = mutableListOf<BlockDTO>()
                for (favoriteRootNode in favoriteRootNodes) {
                    // A new map per root means duplicates are removed only within one root's tree,
                    // not across roots or groups.
                    val favoritePageTree = linkedMapOf<String, BlockDTO>()
                    findChild(
                        box,
                        favoriteRootNode,
                        favoritePageTree,
                        CollectedDeepQueryHandler(),
                        needFetchPageList
                    )
                    favoritePageTrees.addAll(favoritePageTree.values)
                }

                //查询并加载全局共享分组数据
                val spaceSharePageTrees = mutableListOf<BlockDTO>()
                val sharePageTrees = mutableListOf<BlockDTO>()
                val privatePageTrees = mutableListOf<BlockDTO>()
                val permissionGroupMap =
                    workspace.permissionGroups?.associateBy { it.id ?: "" }
                //过滤出自己拥有的页面和全局共享的页面
                val rootNodes = queryRootNodes(
                    box, workspace
                )
                // Splitter roots replace query results with the same uuid and otherwise land after
                // them.
                rootNodes.putAll(rootSubNodesMap)
                val permissionRootNodes =
                    rootNodes.values.filter {
                        BlockPermissionUtils.isReadPermission(
                            it,
                            permissionGroupMap,
                            id
                        )
                    }
                // Example for a member: only [USER self] gives PRIVATE; [USER self, SPACE] gives
                // SPACE; [USER self, USER other] or a GROUP entry gives SHARED; no
                // USER/SPACE/GROUP entry gives NONE, and NONE roots are never walked or returned.
                val groupMap = permissionRootNodes.groupBy {
                    if (it.permissions == null) {
                        // Writing an empty list back onto the block is what keeps the !! on the
                        // next statement from throwing.
                        it.permissions = arrayListOf()
                    }
                    val spacePermissions = it.permissions!!.filter { permission ->
                        permission.type == PermissionType.USER ||
                                permission.type == PermissionType.SPACE
                                || permission.type == PermissionType.GROUP
                    }
                    if (isMember) {
                        if (spacePermissions.isNotEmpty()) {
                            if (spacePermissions.size == 1 && spacePermissions.first().type == PermissionType.USER && spacePermissions.first().userId == id) {
                                RootSubNodeGroup.PRIVATE
                            } else {
                                if (spacePermissions.any { it.type == PermissionType.SPACE }) {
                                    RootSubNodeGroup.SPACE
                                } else {
                                    RootSubNodeGroup.SHARED
                                }
                            }
                        } else {
                            RootSubNodeGroup.NONE
                        }
                    } else {
                        RootSubNodeGroup.SHARED
                    }
                }.apply {
                    // SPACE roots are walked in the order they had in rootNodes, because groupBy
                    // keeps the original order.
                    this[RootSubNodeGroup.SPACE]?.forEach { rootNode ->
                        val spaceSharePageTree = linkedMapOf<String, BlockDTO>()
                        findChild(
                            box,
                            rootNode,
                            spaceSharePageTree,
                            NormalDeepQueryHandler(),
                            needFetchPageList
                        )
                        spaceSharePageTrees.addAll(spaceSharePageTree.values)
                    }
                }

                val sharePageSort = mutableListOf<BlockDTO>()
                val nodes = querySharePageSort(box, workspace)
                // A block without a uuid is keyed by the empty string, so several such blocks
                // collapse into one entry.
                val sharePageMap = (groupMap[RootSubNodeGroup.SHARED]?.associateBy { it.uuid ?: "" }
                    ?: emptyMap<String, BlockDTO>()).toMutableMap()
                sharePageMap.putAll(sharedSession)
                // remove both orders and consumes: with sharePages [b, a] and shared roots {a, c,
                // b}, sharePageSort becomes b, a, and then c is appended below. Ids in sharePages
                // with no matching root are ignored.
                nodes.forEach {
                    val blockDTO = sharePageMap.remove(it)
                    if (blockDTO != null) {
                        sharePageSort.add(blockDTO)
                    }
                }
                //没有在sharePageSort分组中的顺序剩下要补上
                sharePageSort.addAll(sharePageMap.values)
                sharePageSort.forEach { rootNode ->
                    val sharePageTree = linkedMapOf<String, BlockDTO>()
                    findChild(
                        box,
                        rootNode,
                        sharePageTree,
                        NormalDeepQueryHandler(),
                        needFetchPageList
                    )
                    sharePageTrees.addAll(sharePageTree.values)
                }

                groupMap[RootSubNodeGroup.PRIVATE]?.forEach { rootNode ->
                    val privatePageTree = linkedMapOf<String, BlockDTO>()
                    findChild(
                        box,
                        rootNode,
                        privatePageTree,
                        NormalDeepQueryHandler(),
                        needFetchPageList
                    )
                    privatePageTrees.addAll(privatePageTree.values)
                }

                // Called on every tree node only after all walks are done, once its group has been
                // tagged.
                val appendBacklinkPageDetail = BlockFindInlineRefPageFunction(box)
                favoritePageTrees.forEach {
                    it.rootSubNodeGroup = RootSubNodeGroup.FAVORITE
                    appendBacklinkPageDetail.apply(it)
                }
                spaceSharePageTrees.forEach {
                    it.rootSubNodeGroup = RootSubNodeGroup.SPACE
                    appendBacklinkPageDetail.apply(it)
                }
                sharePageTrees.forEach {
                    it.rootSubNodeGroup = RootSubNodeGroup.SHARED
                    appendBacklinkPageDetail.apply(it)
                }
                privatePageTrees.forEach {
                    it.rootSubNodeGroup = RootSubNodeGroup.PRIVATE
                    appendBacklinkPageDetail.apply(it)
                }
                // Arguments follow the constructor's order: workspace, the four groups, then the
                // nodes to prefetch.
                NoteGroupVo(
                    workspace,
                    favoritePageTrees,
                    spaceSharePageTrees,
                    sharePageTrees,
                    privatePageTrees,
                    needFetchPageList
                )
            }
    }

    /**
     * Returns the workspace's page-like sub nodes keyed by uuid with indent reset to 0, plus
     * locally created children that are not in subNodes yet.
     */
    private fun queryRootNodes(
        box: Box<BlockDTO>,
        workspace: BlockDTO
    ): LinkedHashMap<String, BlockDTO> {
        val queryBuilder = box.query().`in`(
            BlockDTO_.uuid,
            workspace.subNodes?.toTypedArray() ?: arrayOf(),
            CASE_SENSITIVE
        ).and().`in`(
            BlockDTO_.type, longArrayOf(
                BlockType.Page.value,
                BlockType.Folder.value,
                BlockType.COLLECTION_VIEW_PAGE.value,
                BlockType.COLLECTION_VIEW.value,
                BlockType.MIND_MAP_PAGE.value,
                BlockType.MIND_MAP.value
            )
        )
        val blockList = queryBuilder.build().find()
        // The lambda resets each block to indent 0 and supplies its uuid key; workspace.subNodes
        // is passed as the key order.
        val blockMap = blockList.toKeySortMap(workspace.subNodes?.toTypedArray() ?: arrayOf()) {
            it._localIndent = 0
            it.uuid ?: ""
        }
        // Locally created NORMAL children of the workspace are also roots, whatever their type,
        // even before they appear in subNodes.
        box.query().equal(BlockDTO_.isLocalNewCreate, true)
            .equal(BlockDTO_.parentId, workspace.uuid ?: "", CASE_SENSITIVE)
            .equal(BlockDTO_.status, BlockStatus.NORMAL.value).build().find().forEach {
                it._localIndent = 0
                // Entries from the subNodes query keep priority; local ones are only appended.
                if (!blockMap.containsKey(it.uuid)) {
                    blockMap[it.uuid ?: ""] = it
                }
            }
        return blockMap
    }

    /**
     * Reads favorites from the first SpaceViewDTO of this workspace; with no such view there are
     * no favorites at all.
     */
    private fun queryCollectedRootNodes(box: Box<BlockDTO>, workspace: BlockDTO): MutableList<BlockDTO> {
        val collectionList = box.store.boxFor(SpaceViewDTO::class.java)
            .query().equal(SpaceViewDTO_.spaceId, workspace.uuid ?: "", CASE_SENSITIVE)
            .build().find()
        val spaceView = collectionList.firstOrNull()
            ?: return mutableListOf()


        // Unlike the root query, favorites also admit Ref, FILE and reference-collection blocks.
        val dataList = box.query()
            .`in`(BlockDTO_.uuid, spaceView.favoritePages?.toTypedArray() ?: arrayOf(), CASE_SENSITIVE)
            .and().`in`(
                BlockDTO_.type, longArrayOf(
                    BlockType.Page.value,
                    BlockType.Folder.value,
                    BlockType.COLLECTION_VIEW_PAGE.value,
                    BlockType.COLLECTION_VIEW.value,
                    BlockType.REFERENCE_COLLECTION.value,
                    BlockType.REFERENCE_COLLECTION_PAGE.value,
                    BlockType.Ref.value,
                    BlockType.FILE.value,
                    BlockType.MIND_MAP_PAGE.value,
                    BlockType.MIND_MAP.value
                )
            ).build().find()
        val dataMap = dataList.associateBy { it.uuid ?: "" }
        // Keeps the favoritePages order, drops ids that were not found or had another type, and
        // repeats a block if its id is listed twice.
        return (spaceView.favoritePages ?: arrayListOf()).mapNotNull {
            dataMap[it]
        }.toMutableList()
    }

    /**
     * Returns the shared-page order from the space view, or an empty list when there is no view or
     * no sharePages.
     */
    private fun querySharePageSort(
        box: Box<BlockDTO>,
        workspace: BlockDTO
    ): List<String> {
        val collectionList = box.store.boxFor(SpaceViewDTO::class.java)
            .query().equal(SpaceViewDTO_.spaceId, workspace.uuid ?: "", CASE_SENSITIVE)
            .build().find()
        val spaceView = collectionList.firstOrNull()
            ?: return mutableListOf()
        return spaceView.sharePages ?: arrayListOf()
    }

    /**
     * 对传入的块出现所有数据进行层级的设置，并且查询出在折叠的item是否是空Page，是否允许跳出
     */
    private fun findChild(
        box: Box<BlockDTO>,
        parent: BlockDTO,
        duplicateRemovalMap: LinkedHashMap<String, BlockDTO>,
        handler: DeepQueryHandler,
        nodesToPrefetch: MutableList<BlockDTO>
    ) {
        // The ref target has to be attached before the handler runs, since NormalDeepQueryHandler
        // judges a Ref by its target.
        handleRefBlock(parent, box)
        // False means already in this tree, or a Ref the handler rejects; stopping here also stops
        // cycles from recursing forever.
        if (!handler.handleDeepQueryResult(duplicateRemovalMap, parent)) {
            return
        }
        // These types are added as leaves: they appear in the tree, but their children are never
        // walked.
        if (disallowQueryChild(parent)) {
            return
        }

        val current =
            (if (parent.type == BlockType.Ref) parent.getRefBlock()?.subNodes else parent.subNodes)
                ?: emptyList()

        // With no children, emptyChildPage keeps whatever value it already had.
        if (current.isEmpty()) {
            return
        }

        //如果不是打开状态，则加载准备下载的数据
        if (!handler.isOpenState(parent)) {
            //检查是否是空Page
            val isEmptyPage =
                EditorRepository.checkChildPage(box, parent) { currentBlock ->
                    //检查是否是Page
                    return@checkChildPage checkBlockIsPage(currentBlock, box) || currentBlock.data?.segments?.any {
                        // A PageUrl segment counts only if its murmur-hashed uuid loads a NORMAL
                        // block whose parent is the current block.
                        val pageUrl = it.type == TextType.PageUrl
                        if (pageUrl) {
                            val segmentUuid = it.uuid ?: ""
                            val hashUuid = segmentUuid.toMurmurHash()
                            var subPage = box.getSafe(hashUuid)
                            subPage?.parentId == currentBlock.uuid && subPage?.status == BlockStatus.NORMAL
                        } else {
                            false
                        }
                    } == true
                }
            // The flag is set from the checkChildPage result even when the parent is not
            // page-like.
            parent.emptyChildPage = isEmptyPage
            // Only collapsed page-like nodes can be queued here, and their subtree is not walked
            // at all.
            if (isEmptyPage && checkBlockIsPage(parent, box)) {
                nodesToPrefetch.add(parent)
                return
            }
        } else {
            // Sub pages linked inline from the parent's content come first, ahead of its direct
            // children.
            val needGetSubPagesList = mutableListOf<BlockDTO>()
            EditorRepository.getPageAllBlock(box, parent).forEach { block ->
                block.data?.segments?.forEach {
                    val pageUrl = it.type == TextType.PageUrl
                    if (pageUrl) {
                        val segmentUuid = it.uuid ?: ""
                        val hashUuid = segmentUuid.toMurmurHash()
                        val subPage = box.getSafe(hashUuid)
                        // Same link check as the collapsed branch, applied to every block of the
                        // page.
                        if (subPage?.parentId == block.uuid && subPage != null && subPage.status == BlockStatus.NORMAL) {
                            needGetSubPagesList.add(subPage)
                        }
                    }
                }
            }

            // One query loads all direct children; iterating current, not blockList, keeps
            // subNodes order and skips ids that were not found.
            val blockList = box.query()
                .`in`(BlockDTO_.uuid, current.toTypedArray(), CASE_SENSITIVE)
                .build().find()
            val blockMap = blockList.associateBy { it.uuid ?: "" }
            current.forEach {
                blockMap[it]?.apply {
                    if (this.type == BlockType.Ref) {
                        // A Ref whose resolved target is not a real page is skipped; a Ref with no
                        // target still gets added and is then rejected by NormalDeepQueryHandler.
                        handleRefBlock(this, box)
                        //清理引用类型不是Page的块
                        if (getRefBlock() != null &&
                            (getRefBlock()?.type ?: BlockType.Undef).value !in realPageTypes
                        ) {
                            return@apply
                        }
                    }

                    // Page-like children are walked themselves; templates and their content are
                    // dropped; any other block adds the pages that box.findDeepChildPages returns
                    // for it.
                    when (this.type) {
                        BlockType.Page, BlockType.Folder, BlockType.MIND_MAP_PAGE, BlockType.MIND_MAP, BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW, BlockType.Ref -> {
                            needGetSubPagesList.add(this)
                        }

                        //REFERENCE_COLLECTION
                        //REFERENCE_COLLECTION_PAGE
                        BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE -> {
                            needGetSubPagesList.add(this)
                        }

                        BlockType.TEMPLATE -> {
                            //过滤掉模板，模板和模板内容都不需要
                        }

                        else -> {
                            needGetSubPagesList.addAll(box.findDeepChildPages(it).values)
                        }
                    }
                }
            }
            // Example: a root at indent 0 gives its children 1 and their children 2; a missing
            // indent on the parent counts as 0.
            if (needGetSubPagesList.isNotEmpty()) {
                parent.emptyChildPage = false
                needGetSubPagesList.forEach {
                    it._localIndent = (parent._localIndent ?: 0) + 1
                    findChild(box, it, duplicateRemovalMap, handler, nodesToPrefetch)
                }
            } else {
                // An expanded node that has children but no page among them is marked empty.
                parent.emptyChildPage = true
            }
        }

    }

    /**
     * 判断当前block是否为Page类型
     */
    private fun checkBlockIsPage(currentBlock: BlockDTO, box: Box<BlockDTO>): Boolean {
        // Reference collections count as pages here even though they are not in realPageTypes.
        return when (currentBlock.type) {
            BlockType.Page, BlockType.Folder, BlockType.MIND_MAP_PAGE, BlockType.MIND_MAP, BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW, BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE -> true
            BlockType.Ref -> {
                handleRefBlock(currentBlock, box)
                // A Ref counts only if its target resolved to a real page type, so a Ref to
                // MIND_MAP does not count.
                currentBlock.getRefBlock() != null && (currentBlock.getRefBlock()?.type ?: BlockType.Undef).value in realPageTypes
            }

            else -> {
                false
            }
        }
    }

    /**
     * 获取block中的member列表
     */
    private fun getMembers(block: BlockDTO): List<PermissionDTO> {
        // Only USER permissions that carry a userId are members; no permissions gives an empty
        // list.
        val filter = block.permissions?.filter { it.userId != null && it.type == PermissionType.USER }
        return filter ?: arrayListOf()
    }

    /**
     * Only for Ref and reference-collection blocks; the target is looked up by data.ref.uuid among
     * real page types, with any status.
     */
    private fun handleRefBlock(blockDTO: BlockDTO, box: Box<BlockDTO>) {
        if (blockDTO.type == BlockType.Ref || blockDTO.type == BlockType.REFERENCE_COLLECTION || blockDTO.type == BlockType.REFERENCE_COLLECTION_PAGE) {
            val uuid = blockDTO.data?.ref?.uuid ?: ""
            if (!TextUtils.isEmpty(uuid)) {
                val list = box.query()
                    .equal(BlockDTO_.uuid, uuid, CASE_SENSITIVE)
                    .`in`(BlockDTO_.type, realPageTypes)
                    .build().find().firstOrNull()
                // If the lookup finds nothing, the block keeps any ref block that was already set
                // on it.
                if (list != null) {
                    blockDTO.setRefBlock(list)
                }
            }
        }
    }


    /**
     * 深度查询处理器
     */
    private interface DeepQueryHandler {
        /**
         * Records newBlock in loadedMap and returns true when findChild should go on with it,
         * false to stop this branch.
         */
        fun handleDeepQueryResult(
            loadedMap: LinkedHashMap<String, BlockDTO>,
            newBlock: BlockDTO
        ): Boolean

        /**
         * Decides whether findChild walks the children (true) or only sets the emptyChildPage flag
         * (false).
         */
        fun isOpenState(block: BlockDTO): Boolean
    }

    /**
     * 普通处理器
     */
    private class NormalDeepQueryHandler : DeepQueryHandler {
        override fun handleDeepQueryResult(
            loadedMap: LinkedHashMap<String, BlockDTO>,
            newBlock: BlockDTO
        ): Boolean {
            val uuid = newBlock.uuid ?: ""
            // A Ref is admitted only with a NORMAL target of a real page type; otherwise it
            // returns false even on first sight, so it never enters the tree.
            if (newBlock.type == BlockType.Ref) {
                val ref = newBlock.getRefBlock()
                if (ref != null && ref.status == BlockStatus.NORMAL && (ref.type ?: BlockType.Undef).value in realPageTypes) {
                    if (!loadedMap.containsKey(uuid)) {
                        loadedMap[uuid] = newBlock
                        return true
                    }
                }
            } else {
                if (!loadedMap.containsKey(uuid)) {
                    loadedMap[uuid] = newBlock
                    return true
                }
            }
            return false
        }

        /**
         * Reads the sidebar expanded state; a null value counts as collapsed.
         */
        override fun isOpenState(block: BlockDTO): Boolean {
            return block._localOpen == true
        }
    }

    /**
     * 收藏处理器
     */
    private class CollectedDeepQueryHandler : DeepQueryHandler {
        override fun handleDeepQueryResult(
            loadedMap: LinkedHashMap<String, BlockDTO>,
            newBlock: BlockDTO
        ): Boolean {
            // Admits any block seen for the first time, including a Ref with no resolved target.
            val uuid = newBlock.uuid ?: ""
            if (!loadedMap.containsKey(uuid)) {
                loadedMap[uuid] = newBlock
                return true
            }
            return false
        }

        /**
         * Favorites keep their own expanded flag, separate from _localOpen, so one page can be
         * open in one group and closed in another.
         */
        override fun isOpenState(block: BlockDTO): Boolean {
            return block._localCollectedOpen == true
        }
    }

    /**
     * realPageTypes is the set of types a Ref target must have; it leaves out MIND_MAP and the
     * reference-collection types.
     */
    companion object {
        /**
         * 真实Page类型
         */
        val realPageTypes = longArrayOf(
            BlockType.Page.value,
            BlockType.Folder.value,
            BlockType.COLLECTION_VIEW_PAGE.value,
            BlockType.COLLECTION_VIEW.value,
            BlockType.MIND_MAP_PAGE.value
        )

        /**
         * True for collection views, refs, reference collections and mind maps, so findChild never
         * walks their children.
         */
        fun disallowQueryChild(block: BlockDTO): Boolean {
            return block.type == BlockType.COLLECTION_VIEW_PAGE
                    || block.type == BlockType.COLLECTION_VIEW
                    || block.type == BlockType.Ref
                    || block.type == BlockType.REFERENCE_COLLECTION
                    || block.type == BlockType.REFERENCE_COLLECTION_PAGE
                    || block.type == BlockType.MIND_MAP_PAGE
                    || block.type == BlockType.MIND_MAP
        }
    }

}
