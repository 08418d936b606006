/*
 * Builds the sidebar grouping of a workspace's pages as an RxJava function over a box of blocks.
 * It resolves the workspace, fetches the user's shared page ids (a cached copy up to ten days old
 * is accepted), and splits those pages by whether their parent is the space itself. It then merges
 * the workspace's root sub-nodes with those pages, resolves references, and keeps only pages the
 * login user can read. Finally it buckets them into space, private and shared lists, orders the
 * shared list by the space view's stored order, and emits a NoteGroupVo whose rootNodes list is
 * always empty.
 */
package com.next.space.cflow.editor.common

import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionType.GROUP
import com.next.space.block.model.PermissionDTO.PermissionType.SPACE
import com.next.space.block.model.PermissionDTO.PermissionType.USER
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.block.BlockPermissionUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toKeySortMap
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.CacheType
import java.util.concurrent.TimeUnit

/**
 * @描述：处理当前空间下，同时在侧边栏中的工作空间的root下面的子节点是怎么分组的
 */
class RootSubNodeGroupFunction(
    val space: String = "",
    private val onlyCollectionView: Boolean = false,
) :
    Function<Box<BlockDTO>, ObservableSource<NoteGroupVo>> {

    /**
     * Database work after the workspace stream runs on the IO scheduler, and each workspace
     * emission yields one NoteGroupVo.
     */
    override fun apply(box: Box<BlockDTO>): ObservableSource<NoteGroupVo> {
        // With a non-empty space, Kotlin's first throws when no workspace uuid matches, so the
        // stream errors instead of emitting.
        val observable = if (space.isEmpty()) UserProvider.getInstance().selectWorkspace
        else UserProvider.getInstance().allWorkspace.map { it.first { workspace -> TextUtils.equals(workspace.uuid, space) } }

        return observable
            .flatMap { workspace ->
                BlockRepository.getUserSharedPagesIgnoreRecords(
                    workspace.uuid ?: "",
                    CacheType.ifCache,
                    TimeUnit.DAYS.toMillis(10)
                ).map {
                    val pageIds = it.pages?.toTypedArray() ?: emptyArray()
                    // The lambda keys each result by uuid, with a null uuid becoming the
                    // empty-string key.
                    val pageHashMap = box.query().`in`(BlockDTO_.uuid, pageIds, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find()
                        .toKeySortMap(pageIds) { it.uuid.orEmpty() }

                    val sortHashMap = mutableMapOf<String, BlockDTO>()
                    val removedHashMap = mutableMapOf<String, BlockDTO>()

                    // 根据  spaceId == parentId 作为删除标准
                    pageHashMap.forEach {
                        // Pages whose parent is the space join the root list and then pass the
                        // read filter. All others go to removedHashMap, which is added straight to
                        // the shared group without that permission check.
                        if (it.value.spaceId == it.value.parentId) {
                            sortHashMap[it.key] = it.value
                        } else {
                            removedHashMap[it.key] = it.value
                        }
                    }
                    // If the shared-pages request fails, empty maps are emitted so grouping still
                    // proceeds with root nodes alone.
                    Triple(
                        workspace, sortHashMap, removedHashMap)
                }.onErrorReturnItem(Triple(workspace, LinkedHashMap(), LinkedHashMap()))
            }
            .subscribeOn(Schedulers.io())
            .map { (workspaceDTO, sharedIdsSortHashMap, removedHashMap) ->
                //region 页面分享 ---------------------------------------------------------------------------------------
                //根据实际页面权限分组
                //侧边栏的内容都在此处进行排序
                val currentLoginUserId = UserProvider.getInstance().loginUserIdBlock
                val spaceMembers = getMembers(workspaceDTO)
                // Membership means the workspace block carries a USER permission for the login
                // user; non-members get every readable page in SHARED.
                val loginUserIndex = spaceMembers.indexOfFirst { it.userId == currentLoginUserId }
                val isInMember = loginUserIndex >= 0

                val spaceGroup = mutableListOf<BlockDTO>()
                val privateGroup = mutableListOf<BlockDTO>()
                val shareList = mutableListOf<BlockDTO>()

                // Null permission-group ids collapse onto the empty-string key, and the map itself
                // is null when the workspace has no groups.
                val spacePermissionGroups = workspaceDTO.permissionGroups?.associateBy { it.id.orEmpty() }

                //生成最终的页面列表

                val rootPageList = queryRootNodes(
                    box = box,
                    workspace = workspaceDTO,
                    onlyCollectionView = onlyCollectionView
                ).apply {
                    // The returned LinkedHashMap keeps root-node order. A shared page with an
                    // existing uuid replaces that entry in place, and new ids are appended after
                    // the root nodes.
                    putAll(sharedIdsSortHashMap)
                }
                // References are resolved for every entry, including ones the read filter then
                // drops.
                val dstFilterRootPageList = rootPageList.values
                    .onEach { blockDTO -> handleRefBlock(blockDTO, box) }
                    .filter { BlockPermissionUtils.isReadPermission(it, spacePermissionGroups, currentLoginUserId) }

                //以下页面列表，是用于页面分享的排序
                val dstGroupMap = hashMapOf<RootSubNodeGroup, MutableList<BlockDTO>>()
                if (isInMember) {
                    dstFilterRootPageList.forEach { blockDTO ->
                        if (blockDTO.permissions == null) {
                            // This mutates the block so the non-null assertion below holds.
                            blockDTO.permissions = arrayListOf()
                        }

                        // Only USER, SPACE and GROUP entries decide the group; other permission
                        // types are ignored.
                        val filterPermission =
                            blockDTO.permissions!!.filter { permission ->
                                permission.type == USER || permission.type == SPACE || permission.type == GROUP
                            }

                        // For example, [USER(me)] gives PRIVATE, [USER(me), USER(other)] gives
                        // SHARED, [GROUP, SPACE] gives SPACE, and an empty list gives NONE. NONE
                        // is never read below, so those pages appear in no output list.
                        val newGroupTag = if (filterPermission.isNotEmpty()) {
                            val firstPermission = filterPermission.first()
                            // PRIVATE requires the user's own permission to be the only counted
                            // one; a single USER entry for someone else falls through to SHARED.
                            if (filterPermission.size == 1 && firstPermission.type == USER && firstPermission.userId == currentLoginUserId) {
                                RootSubNodeGroup.PRIVATE
                            } else {
                                val spacePermissionIndex = filterPermission.indexOfFirst { it.type == SPACE }
                                if (spacePermissionIndex >= 0) RootSubNodeGroup.SPACE else RootSubNodeGroup.SHARED
                            }
                        } else {
                            RootSubNodeGroup.NONE
                        }

                        // This get-or-create keeps one list per tag, preserving the filtered order
                        // within each group.
                        var tempGroupList = dstGroupMap[newGroupTag]
                        if (null == tempGroupList) {
                            tempGroupList = mutableListOf()
                            dstGroupMap[newGroupTag] = tempGroupList
                        }

                        tempGroupList.add(blockDTO)
                    }
                } else {
                    // For non-members the permission lists are not inspected at all.
                    dstFilterRootPageList.forEach { blockDTO ->
                        val newGroupTag = RootSubNodeGroup.SHARED
                        var tempGroupList = dstGroupMap[newGroupTag]
                        if (null == tempGroupList) {
                            tempGroupList = mutableListOf()
                            dstGroupMap[newGroupTag] = tempGroupList
                        }

                        tempGroupList.add(blockDTO)
                    }
                }


                //1.空间分组与私有分组
                dstGroupMap[RootSubNodeGroup.SPACE]?.also { spaceGroup.addAll(it) } ?: spaceGroup.addAll(mutableListOf())

                // When a tag is absent, the addAll of an empty list leaves the target empty.
                dstGroupMap[RootSubNodeGroup.PRIVATE]?.also { privateGroup.addAll(it) } ?: privateGroup.addAll(mutableListOf())
                // 2.共享页面的排序
                val groupList = mutableListOf<BlockDTO>()
                // The stored sort order comes from the first SpaceViewDTO of this space, or is
                // empty when there is none.
                val sharedPageSort = querySharePageSort(box, workspaceDTO)

                // associateBy and toMutableMap keep insertion order. A later duplicate uuid
                // overwrites an earlier one.
                val sharePageHashMap = (dstGroupMap[RootSubNodeGroup.SHARED] ?: mutableListOf()).associateBy { it.uuid.orEmpty() }.toMutableMap()
                // Removed pages override filtered shared pages that have the same uuid.
                sharePageHashMap.putAll(removedHashMap)

                // Example: sort [b, a] over map {a, b, c} gives [b, a], then c is appended below.
                // Ids missing from the map are skipped, and remove makes repeated ids count once.
                sharedPageSort.forEach { id ->
                    val removed = sharePageHashMap.remove(id)
                    if (null != removed) groupList.add(removed)
                }

                // Pages without a stored position follow in map order: filtered shared pages
                // first, then removed pages.
                groupList.addAll(sharePageHashMap.values)

                shareList.addAll(groupList)
                //endregion ----------------------------------------------------------------------------------------------

                //region query root-Nodes
                val rootNodes: List<BlockDTO> = mutableListOf()
                //endregion ----------------------------------------------------------------------------------------------

                return@map NoteGroupVo(
                    workspaceDTO,
                    rootNodes,
                    spaceGroup,
                    shareList,
                    privateGroup
                )
            }
    }

    /**
     * Only the workspace's direct subNodes whose type is in the allowed set are loaded.
     * onlyCollectionView narrows that set to the two collection types.
     */
    private fun queryRootNodes(box: Box<BlockDTO>, workspace: BlockDTO, onlyCollectionView: Boolean): LinkedHashMap<String, BlockDTO> {
        // A null subNodes list gives an empty id array.
        val parentId: Array<String> = workspace.subNodes?.toTypedArray() ?: emptyArray()
        val blockDTOs: List<BlockDTO> = box.query()
            .`in`(BlockDTO_.uuid, parentId, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
            .`in`(
                BlockDTO_.type,
                if (onlyCollectionView) {
                    longArrayOf(
                        BlockType.COLLECTION_VIEW_PAGE.value, BlockType.COLLECTION_VIEW.value
                    )
                } else {
                    longArrayOf(
                        BlockType.Page.value,
                        BlockType.Folder.value,
                        BlockType.COLLECTION_VIEW_PAGE.value,
                        BlockType.COLLECTION_VIEW.value,
                        BlockType.MIND_MAP_PAGE.value,
                        BlockType.MIND_MAP.value
                    )
                }
            )
            .build().find()
        // The key lambda also resets _localIndent to 0 on each block, as a side effect of building
        // the map.
        return blockDTOs.toKeySortMap(parentId) {
            it.apply { _localIndent = 0 }.uuid.orEmpty()
        }

    }

    //获取空间的有权限用户信息
    private fun getMembers(block: BlockDTO): List<PermissionDTO> {
        // USER permissions with a null userId are excluded, so they can never match the login
        // user.
        return block.permissions?.filter { it.type == USER && null != it.userId } ?: emptyList()
    }

    //获取用户的共享页面排序
    private fun querySharePageSort(box: Box<BlockDTO>, workspace: BlockDTO): List<String> {
        // SpaceViewDTO is queried from the same store the block box belongs to, matched
        // case-sensitively on spaceId.
        val spaceViewList: List<SpaceViewDTO> = box.store.boxFor(SpaceViewDTO::class.java)
            .query().equal(SpaceViewDTO_.spaceId, workspace.uuid.orEmpty(), QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build().find()
        return spaceViewList.firstOrNull()?.sharePages ?: mutableListOf()
    }


    /**
     * Only Ref, REFERENCE_COLLECTION and REFERENCE_COLLECTION_PAGE blocks are touched. An empty
     * ref id or a missing target leaves the block unchanged.
     */
    private fun handleRefBlock(blockDTO: BlockDTO, box: Box<BlockDTO>) {
        if (blockDTO.type == BlockType.Ref || blockDTO.type == BlockType.REFERENCE_COLLECTION || blockDTO.type == BlockType.REFERENCE_COLLECTION_PAGE) {
            val ruid = blockDTO.data?.ref?.uuid.orEmpty()

            if (!TextUtils.isEmpty(ruid)) {
                box.getSafe(ruid.toObjectBoxId())?.let { blockDTO.setRefBlock(it) }
            }
        }
    }

}
