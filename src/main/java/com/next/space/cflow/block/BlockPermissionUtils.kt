/*
 * Checks and gathers permissions for blocks and pages. The Rx methods read paths or navigation
 * lists from BlockRepository and pass them to the BlockPermissionUtils* function objects. Those
 * methods return Observables, and getPageAllPermission and getPermissionCount run on the io
 * scheduler. getExitsPermissionList merges grants along a path into the entries shown in the UI.
 * checkOpPermission runs synchronously over outgoing transactions, caches each block it loads in
 * the caller's blockCache, and rejects an operation by throwing.
 */
package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.arch.exception.CycleReferenceException
import com.next.space.cflow.arch.exception.NoPermissionOperationException
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.block.model.ParentPermission
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object BlockPermissionUtils {
    /**
     * Reads the block's path from the database and keeps only the WorkSpace entries.
     * BlockPermissionUtilsPathSpaceLoader then loads them, and BlockPermissionUtilsUserRoleMerger
     * folds the result into a map keyed by user id.
     */
    fun getPageAllPermission(blockId: String): Observable<Map<String, PermissionDTO.PermissionRole>> {
        return BlockRepository.getNotePathInDb(blockId)
            .map { list -> list.filter { it.type == BlockType.WorkSpace } }
            .flatMap(BlockPermissionUtilsPathSpaceLoader)
            .map(BlockPermissionUtilsUserRoleMerger)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 仅在新角色更高且不为 NONE 时覆盖已有角色
     */
    internal fun insertUserRole(
        mergePermission: MutableMap<String, PermissionDTO.PermissionRole>,
        userId: String?,
        currentRole: PermissionDTO.PermissionRole
    ) {
        // A null user id is ignored, so the map never gets a null key.
        if (userId == null) return
        mergePermission[userId]?.let {
            // Roles are compared by enum order. An existing entry is kept when the new role is
            // equal, lower or NONE, so a user first given COMMENTER is raised by a later WRITER
            // but never lowered.
            if (currentRole <= it || currentRole == PermissionDTO.PermissionRole.NONE) {
                return
            }
        }
        // This is reached without a comparison when the user has no entry yet, so a first role of
        // NONE is still stored.
        mergePermission[userId] = currentRole
    }

    /**
     * 获取工作区相关用户
     */
    fun getWorkspaceAndMembers(): Observable<Pair<BlockDTO, Map<String, UserDTO>>> {
        // zipWith pairs the selected workspace with the login user id, and the pair is then
        // flatMapped into the workspace and its members.
        return UserProvider.instance.selectWorkspace
            .zipWith(
                UserProvider.instance.loginUserId,
                BlockPermissionUtilsWorkspaceUserPairer
            )
            .flatMap(BlockPermissionUtilsWorkspaceMembersLoader)
    }

    fun getParentPermission(
        uuid: String,
        permission: PermissionDTO?
    ): Observable<ParentPermission> {
        // Emits one ParentPermission for each navigation list read for uuid, using the resolver
        // built from uuid and the given permission.
        return BlockRepository.getNoteNavsInDb(uuid)
            .map(BlockPermissionUtilsParentPermissionResolver(uuid, permission))
    }

    /**
     * 获取当前Page权限数量
     */
    fun getPermissionCount(pageId: String):  Observable<Int> {
        // zip waits for both sources and emits one count for each pair of emissions.
        return Observable.zip(
            BlockRepository.getNoteNavsInDb(pageId),
            getWorkspaceAndMembers(),
            BlockPermissionUtilsPermissionCounter
        ).subscribeOn(Schedulers.io())
    }

    /**
     * 获取完整授权信息（用于前端展示）
     * Callback 返回授权信息列表以及空间级权限
     */
    fun getExitsPermissionList(
        space: BlockDTO,
        paths: List<BlockDTO>,
        userMap: Map<String, UserDTO>,
        endFunction: ((MutableList<PermissionsCategory>, PermissionDTO.PermissionRole) -> Unit)? = null
    ): List<PermissionsCategory> {
        // Groups with a null id are keyed by the empty string; with associateBy, a later group
        // with the same key replaces an earlier one.
        val groupMap = space.permissionGroups?.associateBy { it.id ?: "" }
        // 将page 祖先block 授权信息合并
        val map = mutableMapOf<String, PermissionDTO>()
        // Walks paths from the last index down to 0. A block holding a RESTRICTED grant still has
        // its own grants merged, but the walk stops after it.
        LOOP@ for (i in paths.size - 1 downTo 0) {
            var restrict = false
            paths[i].permissions?.forEach {
                // The key is the user id for USER, the group id for GROUP and the literal "SPACE"
                // for space-wide grants. RESTRICTED and any other type give null and are skipped.
                val uuid = when (it.type) {
                    PermissionDTO.PermissionType.USER -> it.userId
                    PermissionDTO.PermissionType.GROUP -> it.groupId
                    PermissionDTO.PermissionType.SPACE -> "SPACE"
                    PermissionDTO.PermissionType.RESTRICTED -> {
                        restrict = true
                        null
                    }
                    else -> null
                }
                if (uuid.isNullOrEmpty()) {
                    return@forEach
                }
                // When keys match, a strictly higher role replaces the stored grant, with null
                // roles counted as NONE. On a tie the grant met first in the walk stays.
                map[uuid]?.let { old ->
                    if ((it.role ?: PermissionDTO.PermissionRole.NONE) > (old.role ?: PermissionDTO.PermissionRole.NONE)) {
                        map[uuid] = it
                    }
                } ?: run {
                    map[uuid] = it
                }
            }
            if (restrict) {
                break@LOOP
            }
        }
        val categories = mutableListOf<PermissionsCategory>()
        var maxPermission = PermissionDTO.PermissionRole.NONE
        // Holds the user ids found in the space's own permission list and is empty when that list
        // is null.
        val containsSpaceUsers = space.permissions?.map { it.userId }?.toSet() ?: emptySet()
        map.entries.forEach {
            if (it.value.type == PermissionDTO.PermissionType.USER) {
                val userCategory = PermissionsCategory()
                userCategory.type = it.value.type
                userCategory.role = it.value.role
                userCategory.userEntity = userMap[it.value.userId]
                userCategory.isGuest = it.value.isGuest ?: false
                // A user grant is listed only for a guest or for a user in the space list. When
                // userMap has no entry for the user, a placeholder UserDTO carrying only the uuid
                // is used.
                if (userCategory.isGuest || containsSpaceUsers.contains(it.value.userId)) {
                    if (userCategory.userEntity != null) {
                        categories.add(userCategory)
                    } else {
                        userCategory.userEntity = UserDTO().apply {
                            this.uuid = it.value.userId
                        }
                        categories.add(userCategory)
                    }
                }
            } else if (it.value.type == PermissionDTO.PermissionType.SPACE) {
                // All SPACE grants share one key, so at most one value lands here; maxPermission
                // stays NONE when there is none.
                maxPermission = it.value.role ?: PermissionDTO.PermissionRole.NONE
            } else if (it.value.type == PermissionDTO.PermissionType.GROUP) {
                val category = PermissionsCategory()
                category.type = it.value.type
                category.role = it.value.role
                category.groupEntity = groupMap?.get(it.value.groupId ?: "")
                // Keeps only the group members found in userMap, in the order of the group's
                // userIds.
                category.userMap = LinkedHashMap<String, UserDTO>().apply {
                    category.groupEntity?.userIds?.forEach { userId ->
                        userMap[userId]?.let { user ->
                            this[userId] = user
                        }
                    }
                }
                // A group entry is listed only when its group is found and at least one member is
                // known.
                if (category.groupEntity != null && !category.userMap.isNullOrEmpty()) {
                    categories.add(category)
                }
            }
        }
        // The callback gets the same mutable list that is returned, so changes it makes show in
        // the return value.
        endFunction?.invoke(categories, maxPermission)
        return categories
    }

    /**
     * 判断是否有权限对page进行读操作
     */
    fun isReadPermission(
        blockDTO: BlockDTO,
        groupsMap: Map<String, PermissionGroupDTO?>?,
        userId: String? = UserProvider.instance.loginUserIdBlock
    ): Boolean {
        // Returns true at the first grant with a role above NONE that fits. A SPACE grant fits any
        // user, a USER grant fits when its id equals userId, and a GROUP grant fits when the
        // group's userIds contain userId.
        blockDTO.permissions?.forEach {
            val role = it.role ?: PermissionDTO.PermissionRole.NONE
            if (role > PermissionDTO.PermissionRole.NONE) {
                when (it.type) {
                    PermissionDTO.PermissionType.USER -> {
                        if (it.userId == userId) {
                            return true
                        }
                    }
                    PermissionDTO.PermissionType.SPACE -> {
                        return true
                    }
                    PermissionDTO.PermissionType.GROUP -> {
                        val group = groupsMap?.get(it.groupId)
                        if (group?.userIds?.contains(userId) == true) {
                            return true
                        }
                    }

                    else -> {
                    }
                }
            }
        }
        // Reached when no grant fits, including when permissions is null.
        return false
    }

    /**
     * Checks operations in order and throws at the first one that is not allowed, so later
     * operations go unchecked. Each block it loads is stored in blockCache for reuse by later
     * lookups.
     */
    fun checkOpPermission(box: Box<BlockDTO>, tranList: List<TransactionDTO>, blockCache: MutableMap<String, BlockDTO>) {
        tranList.forEach {
            it.operations.forEach { op ->
                if (op._localOpType == OperationDTO.OperationType.LOCAL_ONLY) {
                    return@forEach
                }
                if (op.table == ServerTable.BLOCK || op.table == ServerTable.SPACE) {
                    val parents =
                        BlockRepository.getNotePathInCache(op.id) {
                            blockCache[it] ?: box.findById(it)?.also { block ->
                                blockCache[it] = block
                            }
                        }
                    // The space id comes from the last entry of the path and is the empty string
                    // when the path is empty.
                    val spaceId = parents.lastOrNull()?.spaceId ?: ""
                    val space = blockCache[spaceId] ?: box.findById(spaceId)?.also {
                        blockCache[spaceId] = it
                    }
                    // Reads parentId from the operation's args JSON; a parse failure or a missing
                    // key gives null.
                    val parentId = try {
                        JsonUtils.toJsonObject(op.args).get("parentId")?.asString
                    } catch (e: Throwable) {
                        null
                    }
                    val targetParents = BlockRepository.getNotePathInCache(parentId ?: "") {
                        blockCache[it] ?: box.findById(it)?.also { block ->
                            blockCache[it] = block
                        }
                    }
                    // If the operation's own block lies on the path of the requested parent, the
                    // move would nest the block inside itself, so it is refused.
                    if (targetParents.any { it.uuid == op.id }) {
                        throw CycleReferenceException()
                    }
                    // The user id passed in is null when loginState is negative.
                    val permission = BlockRepository.getSelfMaxPermission(
                        allPath = parents,
                        space = space,
                        searchUserId = if (UserSpService.loginState >= 0) {
                            UserSpService.loginId
                        } else null
                    )
                    // When no current block is resolved, the operation is let through.
                    val block = permission.currentBlock ?: return@forEach
                    val maxPermission = permission.currentRole ?: PermissionDTO.PermissionRole.NONE
                    // EDITOR allows every operation on blocks and spaces.
                    if (maxPermission == PermissionDTO.PermissionRole.EDITOR) {
                        return@forEach
                    }
                    if (maxPermission < PermissionDTO.PermissionRole.WRITER) {
                        // Below WRITER, only a COMMENTER passes, and only with LISTREMOVE,
                        // LISTAFTER or LISTBEFORE on a path that starts with "discussions". For
                        // example, a COMMENTER's LISTAFTER on ["discussions"] passes, while a
                        // COMMENTER's SET_PERMISSION throws.
                        if (maxPermission == PermissionDTO.PermissionRole.COMMENTER && (op.command == Command.LISTREMOVE
                                    || op.command == Command.LISTAFTER
                                    || op.command == Command.LISTBEFORE)
                            && op.path.firstOrNull() == "discussions"
                        ) {
                            return@forEach
                        } else {
                            throw NoPermissionOperationException("maxPermission=${maxPermission}, op=$op")
                        }
                    } else {
                        // 拦截有用户可访问性的权限操作
                        if (op.command == Command.SET_PERMISSION || op.command == Command.REMOVE_PERMISSION) {
                            throw NoPermissionOperationException("maxPermission=${maxPermission}, op=$op")
                        }
                        // A whole-record operation whose args name a parent other than the block's
                        // current parent is a move. The user then also needs write access on the
                        // target's path, which is read from the database rather than the cache.
                        if (op.path.isEmpty() && op.args != null && parentId != null && parentId != block.parentId) {
                            val targetPageParents = BlockRepository.getNotePathInDbSync(parentId, box)
                            val targetPermission = BlockRepository.getSelfMaxPermission(
                                allPath = targetPageParents,
                                space = space,
                                searchUserId = if (UserSpService.loginState >= 0) {
                                    UserSpService.loginId
                                } else null
                            )
                            if (!targetPermission.canWrite) {
                                throw NoPermissionOperationException("target page maxPermission=${targetPermission.currentRole}, op=$op")
                            }
                        }
                    }
                } else if ((op.table == ServerTable.DISCUSSION || op.table == ServerTable.COMMENT)) {
                    // For discussions and comments the owning block path is resolved; when it is
                    // null, no check is done.
                    val blockPath = BlockRepository.getCommentBlockPathInCache(
                        box,
                        op.id,
                        op.table,
                        getOrCache = {
                            blockCache[it] ?: box.findById(it)?.also { block ->
                                blockCache[it] = block
                            }
                        })
                    blockPath?.let { paths ->
                        val spaceId = paths.lastOrNull()?.spaceId ?: ""
                        val space = blockCache[spaceId] ?: box.findById(spaceId)?.also {
                            blockCache[spaceId] = it
                        }
                        val permission = BlockRepository.getSelfMaxPermission(
                            allPath = paths,
                            space = space,
                            searchUserId = if (UserSpService.loginState >= 0) {
                                UserSpService.loginId
                            } else null
                        )
                        val maxPermission = permission.currentRole ?: PermissionDTO.PermissionRole.NONE
                        // Discussion and comment operations need at least COMMENTER.
                        if (maxPermission < PermissionDTO.PermissionRole.COMMENTER) {
                            throw NoPermissionOperationException("maxPermission=${maxPermission}, op=$op")
                        }
                    }

                }
            }
        }
    }
}
