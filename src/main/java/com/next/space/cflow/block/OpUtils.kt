/*
 * Builds lists of OperationDTO edit commands for blocks, spaces, space views and collection views;
 * each operation names a target id, a server table, an optional field path, a command and its
 * arguments. Structural moves are built from smaller pieces: changeParentById emits a remove, an
 * insert and a parentId update in that order, and changeParentByIds, changeChildParent and
 * splitColumns chain it together with deleteBlock. Copying walks a Node tree in three steps.
 * findBlocks loads the source subtree from the ObjectBox box, copyNode fills each node's
 * copyOfCurrent with fresh uuids, and createCopyBlockOp turns those copies into SET operations, so
 * it needs copyNode to have run on the same tree first. Several builders mark their operation
 * LOCAL_ONLY, and addPageChangeVersion appends page version bumps to transactions it is given.
 */
package com.next.space.cflow.block

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.getParentTable
import android.project.com.editor_provider.model.serverTable
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.addText

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.block.model.ReferenceObject
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.next.space.block.model.TextType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.OperationDTO.OperationType.LOCAL_BEFORE_NETWORK
import com.next.space.block.request.OperationDTO.OperationType.LOCAL_ONLY
import com.next.space.block.request.ServerTable
import com.next.space.block.request.TransactionDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.pathInParent
import com.next.space.cflow.arch.utils.isNavPage
import com.next.space.cflow.arch.utils.isSyncBlock
import com.next.space.cflow.block.model.Node
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import com.zenrorel.speed.collections.mutableMapOfExpectedSize

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import com.zenrorel.arch.json.datastructure.ListOrEmpty
import java.util.UUID

/**
 * Stateless singleton; the current user and workspace are read from UserProvider.instance at each
 * call rather than stored.
 */
object OpUtils {

    /**
     * Acts only on a block whose parentId equals its spaceId, which includes the case where both
     * are null. Its permission list is replaced, not merged. PRIVATE gives one USER EDITOR entry
     * for the logged-in user, SPACE gives one SPACE EDITOR entry, and any other group throws
     * IllegalArgumentException. Blocks below the root are left untouched.
     */
    fun checkRootPermission(blockDTO: BlockDTO,group:RootSubNodeGroup){
        if (blockDTO.spaceId == blockDTO.parentId) {
            //新建根节点，增加创建者为此文档的编辑者
            when (group) {
                RootSubNodeGroup.PRIVATE -> {
                    blockDTO.permissions =
                        listOf(PermissionDTO().apply {
                            type = PermissionType.USER
                            role = PermissionRole.EDITOR
                            userId = UserProvider.instance.loginUserIdBlock
                        })
                }

                RootSubNodeGroup.SPACE -> {
                    blockDTO.permissions =
                        listOf(PermissionDTO().apply {
                            type = PermissionType.SPACE
                            role = PermissionRole.EDITOR
                        })
                }
                else -> throw java.lang.IllegalArgumentException(applicationContext.getString(R.string.oputils_kt_str_0))
            }

        }
    }
    /**
     * Fills missing fields in place on the caller's object. The order matters: parentId is
     * defaulted after spaceId, so a block with neither becomes a root child of the selected
     * workspace. spaceId can stay null when no workspace is selected.
     */
    private fun checkBlock(blockDTO: BlockDTO){
        if (blockDTO.uuid.isNullOrEmpty()) {
            blockDTO.uuid = UUID.randomUUID().toString()
        }
        if (blockDTO.spaceId.isNullOrEmpty()) {
            blockDTO.spaceId = UserProvider.instance.selectedWorkspaceSync?.uuid
        }
        if (blockDTO.parentId.isNullOrEmpty()) {
            blockDTO.parentId = blockDTO.spaceId
        }
        // A block without data gets a data object holding one empty segment, never a null or empty
        // segment list.
        if (blockDTO.data == null) {
            blockDTO.data = BlockDataDTO().apply {
                segments =
                    ListOrEmpty(listOf(SegmentDTO()))
            }
        }

    }
    /**
     * 创建块
     */
    fun createBlock(
        blockDTO: BlockDTO,
    ): List<OperationDTO> {
       // checkBlock has to run first so that the uuid!! below cannot throw on a block that arrived
       // without an id. The whole block object is the operation's args.
       checkBlock(blockDTO)
        return mutableListOf(
            OperationDTO(
                blockDTO.uuid!!,
                ServerTable.BLOCK,
                args = blockDTO,
            )
        )
    }


    /**
     * 列表插入
     * @param parentId 父节点id
     * @param spaceId 项目id
     * @param uuid 要插入的节点id
     * @param afterId 具体插入到哪个节点后面
     */
    fun listAfter(
        parentId: String?,
        spaceId: String?,
        uuid: String?,
        afterId: String? = null,
    ): List<OperationDTO> {
        // Returns an empty list instead of failing when any id is missing; a null afterId is
        // passed through unchanged. The table depends on the parent: with parentId "s1" and
        // spaceId "s1" the operation edits the SPACE record's subNodes, otherwise a BLOCK record.
        return if (parentId.isNullOrEmpty() || spaceId.isNullOrEmpty() || uuid.isNullOrEmpty()) {
            mutableListOf()
        } else {
            mutableListOf(
                OperationDTO(
                    parentId,
                    if (parentId == spaceId) {
                        ServerTable.SPACE
                    } else {
                        ServerTable.BLOCK
                    },
                    arrayListOf("subNodes"),
                    Command.LISTAFTER,
                    SubNodes(uuid = uuid, after = afterId),
                )
            )
        }
    }


    /**
     * 列表插入
     * @param parentId 父节点id
     * @param spaceId 项目id
     * @param uuid 要插入的节点id
     * @param beforeId 具体插入到哪个节点前面
     */
    fun listBefore(
        parentId: String?,
        spaceId: String?,
        uuid: String?,
        beforeId: String? = null,
    ): List<OperationDTO> {
        // Same guard and table choice as listAfter, but it sends LISTBEFORE with the anchor in the
        // before field.
        return if (parentId.isNullOrEmpty() || spaceId.isNullOrEmpty() || uuid.isNullOrEmpty()) {
            mutableListOf()
        } else {
            mutableListOf(
                OperationDTO(
                    parentId,
                    if (parentId == spaceId) {
                        ServerTable.SPACE
                    } else {
                        ServerTable.BLOCK
                    },
                    arrayListOf("subNodes"),
                    Command.LISTBEFORE,
                    SubNodes(uuid = uuid, before = beforeId),
                )
            )

        }


    }
    /**
     * 创建一个空的文本块
     */
    fun addEmptySubNode(
        block: BlockDTO,
    ): List<OperationDTO> {
        // Produces two operations in order: creating a new TEXT block under block, then appending
        // it to block's subNodes. addSubNode gets a null location with isAfter true, so SubNodes
        // carries after = null. The creation comes first so the insert refers to a block that
        // already exists.
        val ops = mutableListOf<OperationDTO>()
        val blockDTO = CommonlyBlockBuilder().apply {
            type = BlockType.TEXT
            parentId = block.uuid
            spaceId = block.spaceId ?: UserProvider.instance.selectedWorkspaceSync?.uuid
        }.build()
            .apply {
                // updatedAt copies createdAt instead of reading the clock again, so both
                // timestamps are identical; updatedBy mirrors createdBy the same way.
                createdAt = System.currentTimeMillis()
                updatedAt = createdAt
                createdBy = UserProvider.instance.loginUserIdBlock
                updatedBy = createdBy

            }
        ops.addAll(createBlock(blockDTO))
        // If the builder left uuid null, an empty id is inserted.
        ops.add(addSubNode(block, blockDTO.uuid ?: "", null, true))
        return ops
    }


    /**
     * Sends a partial BlockDTO carrying only the new type. The uuid!! throws for a block without
     * an id.
     */
    fun changeType(currentBlock: BlockDTO, newType: BlockType): List<OperationDTO> {
        return mutableListOf(
            OperationDTO(
                currentBlock.uuid!!,
                currentBlock.serverTable,
                null,
                Command.UPDATE,
                BlockDTO().apply {
                    type = newType
                },
            )
        )
    }


    /**
     * For the listed types the block's children are lifted to the block's own parent, placed right
     * after the block itself (firstAfter = its uuid). The caller must pass the block with its old
     * subNodes and parentId still set. Every other type yields no operations.
     */
    fun onTypeChangeOpList(blockDTO: BlockDTO): List<OperationDTO> {
        return when (blockDTO.type) {
            BlockType.Title,
            BlockType.Line,
            BlockType.EQUATION,
            BlockType.EMBED,
            BlockType.CODE,
            BlockType.COLLECTION_VIEW,
            BlockType.COLLECTION_VIEW_PAGE -> {
                changeChildParent(blockDTO, blockDTO.uuid)
            }
            else -> {
                mutableListOf()
            }
        }
    }

    /**
     * 改变节点的parentId
     */
    fun changeParentByBlock(currentBlock: BlockDTO, oldParentId: String?, newParentId: String?,locationId: String? = null, isAfter: Boolean = true): List<OperationDTO> {
        // Returns an empty list when the block id or either parent id is missing, so
        // changeParentById always receives non-null ids.
        if (currentBlock.uuid.isNullOrEmpty() || oldParentId.isNullOrEmpty() || newParentId.isNullOrEmpty()) {
            return mutableListOf()
        }
        return changeParentById(
            currentBlock.uuid!!,
            currentBlock.spaceId,
            oldParentId,
            newParentId,
            locationId, isAfter
        )
    }

    /**
     * Emits three operations: LISTREMOVE from the old parent, an insert into the new parent, and
     * an UPDATE of the child's parentId. Each parent's table is SPACE when its id equals spaceId
     * and BLOCK otherwise. With isAfter = false and locationId "b", the insert is LISTBEFORE with
     * before = "b" and after = null; only one of the two anchor fields is ever filled.
     */
    private fun changeParentById(
        uuid: String,
        spaceId: String?,
        oldParentId: String,
        newParentId: String,
        locationId: String? = null,
        isAfter: Boolean = true
    ): List<OperationDTO> {
        return mutableListOf(
            OperationDTO(
                oldParentId,
                if (oldParentId == spaceId) {
                    ServerTable.SPACE
                } else {
                    ServerTable.BLOCK
                },
                arrayListOf("subNodes"),
                Command.LISTREMOVE,
                SubNodes(uuid = uuid),
            ),
            OperationDTO(
                newParentId,
                if (newParentId == spaceId) {
                    ServerTable.SPACE
                } else {
                    ServerTable.BLOCK
                },
                arrayListOf("subNodes"),
                if (isAfter) {
                    Command.LISTAFTER
                } else {
                    Command.LISTBEFORE
                },
                SubNodes(
                    uuid = uuid,
                    after = locationId.takeIf { isAfter },
                    before = locationId.takeIf { !isAfter }
                ),
            ),
            OperationDTO(
                uuid,
                ServerTable.BLOCK,
                null,
                Command.UPDATE,
                BlockDTO().apply {
                    parentId = newParentId
                },
            )
        )
    }

    /**
     * 改变某些节点parentId
     * @param ids 子节点uuid序列
     * @param oldParent 原来父节点
     * @param newParent 新的父节点
     * @param firstAfter 放入新父节点的序列，首个子节点放到firstAfter的后面，其他依次放到前一个的后面
     * @param firstBefore 放入新父节点的序列，首个子节点放到firstBefore的前面，其他依次放到前一个的后面
     */
    fun changeParentByIds(
        ids: List<String>,
        oldParent: BlockDTO,
        newParent: BlockDTO,
        firstAfter: String? = null,
        firstBefore: String? = null
    ): List<OperationDTO> {
        // Each id contributes the three operations of changeParentById, so the result holds 3 ×
        // ids.size operations.
        val result = mutableListOf<OperationDTO>()
        var after = firstAfter
        val oldId = oldParent.uuid
        val newId = newParent.uuid
        // An empty id list or a missing old or new parent id yields an empty result with nothing
        // moved.
        if (ids.isEmpty() || oldId.isNullOrEmpty() || newId.isNullOrEmpty()) {
            return result
        }
        ids.forEachIndexed { index, id ->
            val currentAfter = index != 0 || firstBefore.isNullOrEmpty()
            // Only the first child can go before firstBefore; every later child goes after the
            // previously moved one. For ids [a, b, c] with firstBefore "x": a goes before x, b
            // after a, c after b. Without firstBefore, a goes after firstAfter, which can be null.
            val locationId = if (currentAfter) after else firstBefore
            result.addAll(
                changeParentById(
                    id,
                    oldParent.spaceId ?: "",
                    oldId,
                    newId,
                    locationId, currentAfter
                )
            )
            after = id
        }
        return result
    }

    /**
     * 改变所有子节点的parentId
     */
    fun changeChildParent(currentBlock: BlockDTO, firstAfter: String? = null,firstBefore: String? = null): List<OperationDTO> {
        // Moves every child of currentBlock up one level, into currentBlock.parentId. It uses the
        // same chaining as changeParentByIds: only the first child can be placed before
        // firstBefore, and the rest follow one after another.
        val result = mutableListOf<OperationDTO>()
        var after = firstAfter
        // Nothing is produced for a block with no children, no uuid or no parent, so the !! calls
        // below are safe to reach.
        if (currentBlock.subNodes.isNullOrEmpty() || currentBlock.uuid.isNullOrEmpty() || currentBlock.parentId.isNullOrEmpty()) {
            return result
        }
        currentBlock.subNodes!!.forEachIndexed { index, id ->
            val currentAfter = index != 0 || firstBefore.isNullOrEmpty()
            val locationId = if (currentAfter) after else firstBefore
            result.addAll(
                changeParentById(
                    id,
                    currentBlock.spaceId ?: "",
                    currentBlock.uuid!!,
                    currentBlock.parentId!!,
                    locationId,
                    currentAfter
                )
            )
            after = id
        }
        return result
    }

    /**
     * 改变内容的折叠、打开状态
     */
    fun changeOpenStatus(uuid: String, isOpen: Boolean,isCollectItem:Boolean=false): List<OperationDTO> {
        // Writes one of two local open flags, the collected-item one or the normal one, and never
        // both. The operation is LOCAL_ONLY.
        return mutableListOf(
            OperationDTO(
                uuid, ServerTable.BLOCK, null, Command.UPDATE, BlockDTO().apply {
                    if (isCollectItem){
                        _localCollectedOpen=isOpen
                    }else{

                        _localOpen=isOpen
                    }
                }
            ).apply {
                _localOpType=LOCAL_ONLY
            }
        )
    }

    /**
    * 直接修改data内容
    */
    fun changeDataDTO(uuid: String,dataDTO: BlockDataDTO):OperationDTO{
        // Replaces the whole data object through an UPDATE with no path; unlike changeDataField,
        // it does not target a single field.
        return OperationDTO(uuid, ServerTable.BLOCK, null, Command.UPDATE, BlockDTO().apply {
            data=dataDTO
        })
    }

    /**
     * 直接修改data内容
     */
    fun changeDataField(uuid: String,fieldName:String, newValue: Any):OperationDTO{
        // SETs a single field under data. For example, fieldName "x" gives path ["data", "x"] with
        // newValue as the raw args.
        return OperationDTO(uuid, ServerTable.BLOCK, mutableListOf("data", fieldName), Command.SET, newValue)
    }

    /**
     * Reorders a page inside the space view's favoritePages by removing it and then inserting it
     * again. Both operations share the same paths list instance. A non-null after selects
     * LISTAFTER; otherwise LISTBEFORE is used, with before possibly null. Both anchors are passed
     * through as given.
     */
    fun changeFavoriteSort(spaceViewId: String,uuid:String,after:String?=null,before: String?=null):List<OperationDTO>{
        val ops = mutableListOfExpectedSize<OperationDTO>(2)
        val paths = mutableListOf("favoritePages")
        ops.add(
            OperationDTO(spaceViewId,
                ServerTable.SPACE_VIEW,
                paths,
                Command.LISTREMOVE, SubNodes(uuid = uuid))
        )
        ops.add(
            OperationDTO(spaceViewId,
                ServerTable.SPACE_VIEW,
                paths,
                if (after!=null){
                    Command.LISTAFTER
                }else{
                    Command.LISTBEFORE
                }, SubNodes(uuid = uuid, after = after, before = before))
        )
        return ops
    }

    /**
     * Replaces sharePages wholesale with the given order in a single UPDATE; the path is an empty
     * list, and the list order is the new sort.
     */
    fun changeSharedSort(spaceViewId: String, uuids:List<String>):List<OperationDTO>{
        val ops = mutableListOfExpectedSize<OperationDTO>(1)
        ops.add(
            OperationDTO(spaceViewId,
                ServerTable.SPACE_VIEW,
                mutableListOfExpectedSize<String>(1),
                Command.UPDATE, SpaceViewDTO().apply {
                   sharePages=uuids
                })
        )
        return ops
    }

    /**
     * 更新节点
     */
    fun updateBlock(blockDTO: BlockDTO): OperationDTO {
        // The Gson round trip makes a separate copy, so clearing fields below does not change the
        // caller's blockDTO. Tree placement, permissions, version and audit fields are cleared on
        // the copy, so the update's args carry none of these values. A null uuid becomes "".
        return OperationDTO(
            blockDTO.uuid ?: "",
            ServerTable.BLOCK,
            null,
            Command.UPDATE,
            GsonFactory.createGson(false, false).run {
                fromJson<BlockDTO>(toJson(blockDTO), OpUtilsUpdateBlockTypeToken().type)
            }.apply {
                parentId = null
                subNodes = null
                permissions = null
                permissionGroups = null
                version = null
                updatedBy = null
                updatedAt = null
                createdBy = null
                createdAt = null
            },
        )
    }

    /**
     * 更新节点本地状态，不用加网络请求
     */
    fun updateLocalBlockState(uuid: String, blockStatus: BlockStatus): OperationDTO {
        // LOCAL_ONLY status change; the args hold only status.
        return OperationDTO(
            uuid,
            ServerTable.BLOCK,
            null,
            Command.UPDATE,
            BlockDTO().apply {
                this.status = blockStatus
            },
        ).apply {
            _localOpType=LOCAL_ONLY
        }
    }

    /**
     * 更改segment内容
     */
    fun changeSegments(uuid: String, segments: List<SegmentDTO>): OperationDTO {
        // Targets the data path with a BlockDataDTO holding only segments, wrapped in ListOrEmpty.
        return OperationDTO(
            uuid,
            ServerTable.BLOCK,
            arrayListOf("data"),
            Command.UPDATE,
            BlockDataDTO().apply {
                this.segments = ListOrEmpty(segments)
            },
        )
    }

    /**
     * Both color fields are always written. A null textColor falls back to the same constant that
     * is written to backgroundColor, so changing the text color also resets the background.
     */
    fun changeTextColor(uuid: String,textColor:Int?):OperationDTO{
        return OperationDTO(
            uuid,
            ServerTable.BLOCK,
            null,
            Command.UPDATE,
            BlockDTO().apply {
               this.textColor=textColor ?:39534637
                backgroundColor=39534637
            },
        )
    }

    /**
     * Mirror of changeTextColor: textColor is always set to the shared constant, and a null
     * background falls back to it as well.
     */
    fun changeBackgroundColor(uuid: String,background:Int?):OperationDTO{
        return OperationDTO(
            uuid,
            ServerTable.BLOCK,
            null,
            Command.UPDATE,
            BlockDTO().apply {
                textColor=39534637
                backgroundColor=background ?:39534637
            },
        )
    }
    /**
     * 更改阅读模式，这里作为本地操作而已
     */
    fun  changePdfReadMode(uuid: String, mode: String):OperationDTO{
        // Sets _localExtensions to a one-entry map holding only "mode". The operation is
        // LOCAL_ONLY and is flagged so that no undo operation is generated for it automatically.
        return OperationDTO(
            uuid,
            ServerTable.BLOCK,
            null,
            Command.UPDATE,
           BlockDTO().apply {
               _localExtensions= mutableMapOfExpectedSize<String, Any>(1).apply {
                   put("mode", mode)
               }
           },
        ).apply{
            _localOpType=LOCAL_ONLY
            _localNeedAutoGenerateUndoOp=false
        }


    }

    /**
     * Passes the block's whole _localExtensions map as the args of a LOCAL_ONLY update; a null
     * uuid becomes "".
     */
    fun updateLocalExtension(blockDTO: BlockDTO): OperationDTO {
        return OperationDTO(
            blockDTO.uuid ?: "",
            ServerTable.BLOCK,
            null,
            Command.UPDATE,
            BlockDTO().apply {
                _localExtensions = blockDTO._localExtensions
            },
        ).apply {
            _localOpType= LOCAL_ONLY
        }
    }

    /**
     * Finds every SpaceViewDTO whose spaceId matches case-sensitively (a null spaceId queries for
     * "") and emits one favoritePages operation per view found. Collecting uses LISTBEFORE with no
     * before anchor; uncollecting uses LISTREMOVE. With no matching views, the result is empty.
     */
    fun collectBlock(box: Box<BlockDTO>, currentBlock: BlockDTO, isCollect: Boolean):List<OperationDTO>{
       return box.store.boxFor(SpaceViewDTO::class.java).query().equal(
           SpaceViewDTO_.spaceId,
           currentBlock.spaceId ?: "",
           QueryBuilder.StringOrder.CASE_SENSITIVE
       ).run {
           build().find()
       }.map {
           OperationDTO(
               it.uuid ?: "",
               ServerTable.SPACE_VIEW,
               arrayListOf("favoritePages"),
               if (isCollect) {
                   Command.LISTBEFORE
               } else {
                   Command.LISTREMOVE
               },
               SubNodes(uuid = currentBlock.uuid ?: "")
           )
       }.toMutableList()
    }

    /**
     * 作成模版
     */
    fun asTemplate(currentBlock: BlockDTO, enable: Boolean): Observable<List<OperationDTO>> {
        // combineLatest emits again whenever either the login user id or the workspace stream
        // emits, and each pair is flatMapped into a new operation list. The returned Observable
        // can therefore emit more than once.
        val userProvider = UserProvider.instance
        return Observable.combineLatest(
            userProvider.loginUserId,
            userProvider.getWorkspace(currentBlock.spaceId ?: ""),
            OpUtilsTemplateSpacePairer
        ).flatMap(OpUtilsCustomTemplateOpsBuilder(currentBlock, enable))
    }

    /**
     * 要移动到的板块下的空间权限
     */
    fun onMoveToSpacePermission(group:RootSubNodeGroup?,currentBlock: BlockDTO):List<OperationDTO>{
        // Only PRIVATE and SPACE produce operations; any other group, including null, gives an
        // empty list.
        return mutableListOf<OperationDTO>().apply {
            when(group){
                //添加当前用户到权限中
                RootSubNodeGroup.PRIVATE -> {
                    val loginUserId = UserProvider.instance.loginUserIdBlock.orEmpty()
                    // The logged-in user's entry counts only when type, user id and role all match
                    // (USER and EDITOR); a null login id is compared as "".
                    val loginUserPermission= currentBlock.permissions?.firstOrNull {
                        it.userId==loginUserId && it.type==PermissionType.USER && it.role==PermissionRole.EDITOR
                    }

                    //其他用户移除权限
                    addAll(
                        currentBlock.permissions?.mapIndexed { index: Int, permissionDTO: PermissionDTO ->
                            if (permissionDTO.userId==loginUserId && permissionDTO.type== PermissionType.USER && permissionDTO.role==PermissionRole.EDITOR){
                                null
                            }else{
                                // Every other entry is removed. For example, with [SPACE EDITOR,
                                // USER u2 READER] and login user u1, this gives two
                                // REMOVE_PERMISSION operations, and the block below adds a third,
                                // SET_PERMISSION, for u1.
                                OperationDTO(currentBlock.uuid ?: "",currentBlock.serverTable, null,Command.REMOVE_PERMISSION, permissionDTO)
                            }
                        }?.filterNotNull()?.toList() ?: emptyList<OperationDTO>()
                    )

                    //增加登录用户为当前权限
                    if(loginUserPermission== null){
                        add(
                            OperationDTO(currentBlock.uuid ?: "",currentBlock.serverTable, null,Command.SET_PERMISSION, PermissionDTO().apply {
                                type= PermissionType.USER
                                role=PermissionRole.EDITOR
                                userId=UserProvider.instance.loginUserIdBlock.orEmpty()

                            })
                        )

                    }
                }

                RootSubNodeGroup.SPACE -> {
                    // Only the first SPACE entry is inspected. A missing entry or a null role
                    // counts as NONE, which triggers adding SPACE EDITOR; existing user entries
                    // are kept.
                    val spacePermission= currentBlock.permissions?.firstOrNull {
                        it.type==PermissionType.SPACE
                    }?.role ?: PermissionRole.NONE

                    if (spacePermission == PermissionRole.NONE){
                        add(
                            OperationDTO(currentBlock.uuid ?: "",currentBlock.serverTable, null,Command.SET_PERMISSION, PermissionDTO().apply {
                                type= PermissionType.SPACE
                                role=PermissionRole.EDITOR
                            })
                        )
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * 增加子节点
     * @param isAfter 是否是添加到locationId的后面
     */
    fun addSubNode(
        parentBlock: BlockDTO,
        childId: String,
        locationId: String?,
        isAfter: Boolean,
        ): OperationDTO {
            // Unlike listAfter, this does no validation: a null parent uuid becomes "". The table
            // comes from the parent's own serverTable, and the location goes into after or before
            // depending on isAfter.
            return OperationDTO(
                parentBlock.uuid ?: "",
                parentBlock.serverTable,
                mutableListOf("subNodes"),
                if (isAfter) {
                    Command.LISTAFTER
                } else {
                    Command.LISTBEFORE
                },
                SubNodes(
                    uuid = childId,
                    after = locationId.takeIf { isAfter},
                    before = locationId.takeIf { isAfter ==false },
                )
            )
        }

    /**
     * 删除子节点
     * @param parentBlock 父节点
     */
    fun deleteBlock(currentBlock: BlockDTO, parentBlock: BlockDTO?=null): List<OperationDTO> {
        //判断一下是否是parent的子节点，如果不是，只不处理LISTREMOVE就行了
       val isChildNode= parentBlock?.subNodes?.run {
            contains(currentBlock.uuid)
        }?: true

        val result= mutableListOf<OperationDTO>()



       // isChildNode is false only when parentBlock is given, has a subNodes list, and that list
       // lacks this block. A null parent or null subNodes counts as a child. Templates are always
       // removed from their parent. The removal uses the block's own parentId, parent table and
       // pathInParent, not parentBlock, and uuid!! throws for a block without an id.
       if (isChildNode || currentBlock.isTemplate == true) {
           result.add(
                OperationDTO(
                    currentBlock.parentId ?: "",
                    currentBlock.getParentTable(),
                    currentBlock.pathInParent.toMutableList(),
                    Command.LISTREMOVE,
                    SubNodes(uuid = currentBlock.uuid!!),
                )
            )
        }


        // The block itself is always marked DELETED, after any removal from the parent.
        result.add(
            OperationDTO(
                currentBlock.uuid ?: "",
                currentBlock.serverTable,
                null,
                Command.UPDATE,
                BlockDTO().apply {
                    this.status = BlockStatus.DELETED
                },
            )
        )
        return result
    }

    /**
     * 从父节点的subNodes中移除，并把节点状态标为删除
     */
    fun deleteBlockSubNode(currentBlockId:String,parentBlockId:String): List<OperationDTO> {
       // The parent is always addressed in the BLOCK table. The status change goes through the
       // ["status"] path with the bare enum value as args, rather than a partial BlockDTO as
       // deleteBlock uses.
       return mutableListOf<OperationDTO>().apply {
            add(OperationDTO(
                    parentBlockId,ServerTable.BLOCK,
                    arrayListOf("subNodes"),
                    Command.LISTREMOVE,
                    SubNodes(uuid = currentBlockId),
                )
            )

            add( OperationDTO(
                currentBlockId,

                ServerTable.BLOCK,
                arrayListOf("status"),
                Command.UPDATE,
                BlockStatus.DELETED,
            ))

        }
    }

    /**
     * 删除集合内页面显示
     */
    fun pageSortRemove(
        parentBlock: BlockDTO,
        box: Box<BlockDTO>,
        currentBlock: BlockDTO
    ): List<OperationDTO> {
        // Kotlin precedence groups this as (neither collection type) OR template, so only a
        // non-template child of a COLLECTION_VIEW or COLLECTION_VIEW_PAGE gets any operations.
        return  if(parentBlock.type != BlockType.COLLECTION_VIEW_PAGE &&
            parentBlock.type != BlockType.COLLECTION_VIEW || currentBlock.isTemplate == true){
            mutableListOf<OperationDTO>()
        }else{
            // Views listed on the parent but missing from the local CollectionViewDTO box produce
            // no operation; a null or empty views list yields an empty result.
            parentBlock.views?.run {
               toTypedArray()
            }?.takeIf { it.isNotEmpty() }?.let {
                val builder=box.store.boxFor(CollectionViewDTO::class.java).query().`in`(
                    CollectionViewDTO_.uuid,
                    it, QueryBuilder.StringOrder.CASE_SENSITIVE).build()


                builder.find()

            }?.map {
                // One LISTREMOVE per found view, taking the page out of that view's pageSort list.
                OperationDTO(
                    it.uuid ?: "",
                    it.getServerTable(),
                    arrayListOf("pageSort"),
                    Command.LISTREMOVE,
                    SubNodes(uuid = currentBlock.uuid ?: "")
                )

            }?.toMutableList() ?: mutableListOf<OperationDTO>()
        }
    }


    /**
     * 依赖于移动栏数之前的逻辑，某些移动栏数为0.1.还没删除的时候
     * 不再拆分
     * 要删除的列都在parentBlock列表中
     */
    fun splitColumns(
        parentBlock:BlockDTO, box: Box<BlockDTO>, filterColumnIds:List<String>?=null,onSpiltUncleSubNodes:((BlockDTO,MutableList<String>) -> Unit)?=null
    ):List<OperationDTO> {
        // Applies only when parentBlock is a ColumnItem with at most one child. That item is
        // always deleted. If its Column is left with at most one other item, the column is
        // dissolved.
        val result= mutableListOf<OperationDTO>()
        if(parentBlock.type== BlockType.ColumnItem &&
            (parentBlock.subNodes?.size ?: 0)<=1){
            val columnBlock= box.findById(
                parentBlock.parentId
            )
            columnBlock?.run {
                result.addAll(deleteBlock(parentBlock))
                val sourceList=subNodes?.toMutableList() ?: mutableListOf()
                sourceList.remove(parentBlock.uuid)
                // With zero items left, only the column is deleted. With one left, that item's
                // children are moved into the column's parent, and then the item and the column
                // are deleted.
                if(type== BlockType.Column && sourceList.size<=1){

                    //移动column单元里面的东西到column的父节点下面
                    if (sourceList.size == 1){



                        val uncle= box.findById(this.parentId)
                        uncle?.let {
                            // The anchor is the sibling just before the column in the column's
                            // parent. If the column is first (index 0), or not found (index -1),
                            // getOrNull gets a negative index and returns null.
                            val after= it.subNodes?.indexOf(this.uuid).run {
                                val index=this ?: -1
                                it.subNodes?.getOrNull(index -1)
                            }

                            box.findById( sourceList[0]).run {
                                this?.also { columnItemBlock ->
                                    val sourceSonList= columnItemBlock.subNodes.toMutableListOrCast(true)
                                    if (onSpiltUncleSubNodes != null) {
                                        onSpiltUncleSubNodes(columnItemBlock, sourceSonList)
                                    }
                                    if (sourceSonList.isNotEmpty()){
                                        result.addAll(
                                            changeParentByIds(
                                                sourceSonList.filter { uuid ->
                                                    filterColumnIds?.find {
                                                        it==uuid
                                                    } == null
                                                }, columnItemBlock, it, after, if (after.isNullOrEmpty()) it.subNodes?.firstOrNull() else null
                                            )
                                        )
                                    }
                                    result.addAll(deleteBlock(columnItemBlock))
                                }

                            }
                        }

                    }
                    result.addAll(deleteBlock(this))
                }



            }


        }
        return result
    }

    /**
     * 复制块到目标位置
     */
    fun copyBlocks(
        fromListMemory: List<BlockDTO>,
        after: String? = null,
        parentIdOrNull: String? = null,
        addTitleCopyTag: Boolean = true
    ): Observable<LocalCopyResult> {
        // Each stage is a named class, and the operations are not built here. The result is
        // delivered on the Android main thread. doOnError passes any error to
        // OpUtilsNoSpaceLeftDialogShower, and the error still reaches the subscriber.
        return BlockRepository.getBox()
            .zipWith(UserProvider.instance.selectWorkspace, OpUtilsCopyBlocksWorkspacePairer)
            .flatMap(OpUtilsCopyBlocksCapacityLoader)
            .flatMap(OpUtilsCopyBlocksLocalCopier(after, parentIdOrNull, fromListMemory, addTitleCopyTag))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnError(OpUtilsNoSpaceLeftDialogShower)
    }

    /**
     * 节点树中是否含有文件块
     */
    internal fun List<Node<BlockDTO>>.containsFileBlock(): Boolean {
        // Depth-first over both child and extendChild; an empty list gives false.
        return any { node ->
            node.current.type == BlockType.FILE ||
                node.child?.containsFileBlock() == true ||
                node.extendChild?.containsFileBlock() == true
        }
    }

    /**
     * 生成复制节点树的操作
     */
    internal fun createCopyBlockOp(
        after: String?,
        node: Node<BlockDTO>,
        operationList: MutableList<OperationDTO>,
        pageList: MutableList<Node<BlockDTO>>,
        targetIsSync: Boolean
    ) {
        // Page-like nodes with children are queued in pageList because findBlocks did not expand
        // them.
        if (isPageBlock(node) && !node.current.subNodes.isNullOrEmpty()) {
            pageList.add(node)
        }
        // When pasting into a sync block, a source sync block is not recreated. Each of its
        // children is inserted into the sync block's parent instead: the first with LISTBEFORE and
        // no anchor when after is null, the others after the previous child. Each child's copy
        // gets its parentId changed here, before the recursion below emits its SET.
        if (targetIsSync && node.copyOfCurrent?.type?.isSyncBlock == true) {
            //目标是同步块时，不复制同步块本身，只把它的子节点放到它的父节点下
            var location = after
            node.child?.forEach { childNode ->
                childNode.copyOfCurrent?.parentId = node.copyOfCurrent?.parentId
                operationList.add(
                    OperationDTO(
                        node.copyOfCurrent?.parentId ?: "",
                        node.copyOfCurrent!!.getParentTable(),
                        childNode.copyOfCurrent.pathInParent.toMutableList(),
                        if (location == null) Command.LISTBEFORE else Command.LISTAFTER,
                        SubNodes(uuid = childNode.copyOfCurrent?.uuid ?: "", after = location)
                    )
                )
                location = childNode.copyOfCurrent?.uuid
            }
        } else {
            // On a cross-space copy, the status is forced to NORMAL, and a reference becomes a
            // container. findBlocks loaded the referenced block's children for it, so the
            // container has content.
            if (node.current.spaceId != node.copyOfCurrent?.spaceId) {
                //跨空间复制，同步引用变为同步容器
                if (node.copyOfCurrent?.status != BlockStatus.NORMAL) {
                    node.copyOfCurrent!!.status = BlockStatus.NORMAL
                }
                if (node.copyOfCurrent?.type == BlockType.SYNC_REFERENCE) {
                    node.copyOfCurrent!!.type = BlockType.SYNC_CONTAINER
                }
            } else if (node.copyOfCurrent?.type == BlockType.SYNC_CONTAINER) {
                // A same-space container that is not NORMAL stays a container and is only restored
                // to NORMAL. A NORMAL one becomes a reference to the original, and its children
                // are dropped so no child copies are made.
                if (node.copyOfCurrent!!.status != BlockStatus.NORMAL) {
                    node.copyOfCurrent!!.status = BlockStatus.NORMAL
                } else {
                    //同空间复制同步容器，变为指向原块的同步引用
                    node.copyOfCurrent!!.type = BlockType.SYNC_REFERENCE
                    node.copyOfCurrent!!.data?.ref = ReferenceObject().apply {
                        uuid = node.current.uuid
                    }
                    node.copyOfCurrent!!.subNodes = mutableListOf()
                    node.child = null
                }
            } else if (node.copyOfCurrent?.type == BlockType.SYNC_REFERENCE) {
                // A same-space reference keeps only its ref: children are dropped and status is
                // set to NORMAL.
                node.copyOfCurrent!!.subNodes = mutableListOf()
                node.child = null
                node.copyOfCurrent!!.status = BlockStatus.NORMAL
            }
            // An empty path with SET sends the whole copied block.
            operationList.add(
                OperationDTO(
                    node.copyOfCurrent?.uuid ?: "",
                    ServerTable.BLOCK,
                    arrayListOf(),
                    Command.SET,
                    node.copyOfCurrent
                )
            )
        }
        // Linked sub-pages found by copyNode get a SET each but are not recursed into; those with
        // children go to pageList instead.
        node.extendChild?.forEach { extendNode ->
            operationList.add(
                OperationDTO(
                    extendNode.copyOfCurrent?.uuid ?: "",
                    ServerTable.BLOCK,
                    arrayListOf(),
                    Command.SET,
                    extendNode.copyOfCurrent
                )
            )
            if (isPageBlock(extendNode) && !extendNode.current.subNodes.isNullOrEmpty()) {
                pageList.add(extendNode)
            }
        }
        // The first child gets a null location, and each later one gets the previous copy's uuid;
        // only the sync-target branch above reads this value.
        var childAfter: String? = null
        node.child?.forEach { childNode ->
            createCopyBlockOp(childAfter, childNode, operationList, pageList, targetIsSync)
            childAfter = childNode.copyOfCurrent?.uuid ?: ""
        }
    }

    /**
     * Page-like types; findBlocks does not descend into them, and createCopyBlockOp queues them in
     * pageList.
     */
    private fun isPageBlock(node: Node<BlockDTO>): Boolean {
        return node.current.type == BlockType.Page || node.current.type == BlockType.Folder ||
            node.current.type == BlockType.COLLECTION_VIEW_PAGE ||
            node.current.type == BlockType.COLLECTION_VIEW
    }

    /**
     * Types whose title gets the copy tag in copyNode.
     */
    private fun appendCopyNameTypes(type: BlockType?): Boolean {
        return type == BlockType.Page || type == BlockType.COLLECTION_VIEW_PAGE || type == BlockType.COLLECTION_VIEW ||
            type == BlockType.FILE || type == BlockType.Folder
    }

    /**
     * 复制节点及其子节点，返回新节点的uuid
     */
    internal fun copyNode(
        box: Box<BlockDTO>,
        currentNode: Node<BlockDTO>,
        spaceId: String?,
        newParentId: String?,
        addTitleCopyTag: Boolean
    ): String {
        // The Gson round trip produces a separate copy, so the source block stays unchanged while
        // the fields below are overwritten.
        val gson = GsonFactory.createGson(false, false)
        val copy = gson.fromJson<BlockDTO>(gson.toJson(currentNode.current), OpUtilsCopyNodeBlockTypeToken().type)
        copy.spaceId = spaceId
        copy.status = BlockStatus.NORMAL
        copy.discussions = null
        copy.data?.let { data ->
            data.segments?.forEach { it.discussions = null }
            data.caption?.forEach { it.discussions = null }
            data.description?.forEach { it.discussions = null }
            data.collectionProperties?.values?.forEach { list ->
                list.forEach { it.discussions = null }
            }
            data.isByAI = false
        }
        // copyOfCurrent is set before the recursion, so a parent's copy already exists when its
        // children are copied.
        currentNode.copyOfCurrent = copy
        val newId = UUID.randomUUID().toString()
        copy.uuid = newId
        copy.parentId = newParentId
        // The tag is added only at the top-level call, because the recursive calls below pass
        // false. A non-empty title is replaced by one formatted text segment; an empty title is
        // replaced by the segments built from "".
        if (addTitleCopyTag && appendCopyNameTypes(copy.type)) {
            val title = copy.data?.segments.toTitle()
            if (title.isNotEmpty()) {
                copy.data?.segments!!.clear()
                copy.data?.segments!!.addText(0, getDefaultSkinContext().getString(R.string.oputils_kt_str_4, title))
            } else {
                copy.data?.segments = "".toSegment()
            }
        }
        // For a copy placed at the space root, the permissions become one EDITOR entry: SPACE if
        // the source had a SPACE entry with a role above NONE (compared by the role's ordering),
        // otherwise USER for the logged-in user. A copy placed anywhere else gets null
        // permissions.
        if (copy.parentId == copy.spaceId) {
            //放到空间根下，有空间权限则给空间编辑权限，否则给当前用户编辑权限
            val spacePermission = copy.permissions?.firstOrNull {
                it.type == PermissionType.SPACE && (it.role ?: PermissionRole.NONE) > PermissionRole.NONE
            }
            val loginUserId = UserProvider.instance.loginUserIdBlock
            copy.permissions = listOf(PermissionDTO().apply {
                if (spacePermission == null) {
                    type = PermissionType.USER
                    userId = loginUserId
                } else {
                    type = PermissionType.SPACE
                }
                role = PermissionRole.EDITOR
            })
        } else {
            copy.permissions = null
        }
        // Child copies are made before the page-link scan below, which reads each child's new
        // uuid. subNodes keeps the child order and stays null when the node has no loaded
        // children.
        copy.subNodes = currentNode.child?.map {
            copyNode(box, it, spaceId, newId, false)
        }?.toMutableList()
        // Page links are looked for in segments, caption and collection properties, but not in
        // description.
        val allSegments = mutableListOf<SegmentDTO>()
        copy.data?.segments?.let { allSegments.addAll(it) }
        copy.data?.caption?.let { allSegments.addAll(it) }
        copy.data?.collectionProperties?.values?.forEach { allSegments.addAll(it) }
        val replacedIds = LinkedHashMap<String, String>()
        //页面链接指向的子页面也一起复制，并替换成新的uuid
        currentNode.extendChild = allSegments.mapNotNull { segment ->
            if (segment.type != TextType.PageUrl) {
                return@mapNotNull null
            }
            // Within one node, repeated links to the same page share one copy: two PageUrl
            // segments pointing at "p1" both end up with the first new id.
            val replacedId = segment.uuid?.let { replacedIds[it] }
            if (replacedId != null) {
                segment.uuid = replacedId
                return@mapNotNull null
            }
            // A link to a page already copied as a child is rewritten to that child's new uuid
            // without another copy.
            val childNode = currentNode.child?.firstOrNull { it.current.uuid == segment.uuid }
            if (childNode != null) {
                segment.uuid = childNode.copyOfCurrent?.uuid
                return@mapNotNull null
            }
            val linkedBlock = box.getSafe((segment.uuid ?: "").toMurmurHash())
            // A link is copied only when the stored block it points to is a direct child of the
            // source node; other links keep their original uuid.
            if (linkedBlock == null || linkedBlock.parentId != currentNode.current.uuid) {
                return@mapNotNull null
            }
            val newPageId = UUID.randomUUID().toString()
            replacedIds[segment.uuid ?: ""] = newPageId
            segment.uuid = newPageId
            val pageNode = Node(linkedBlock)
            val pageGson = GsonFactory.createGson(false, false)
            // Only the linked page itself is copied here; its subNodes list is carried over. If
            // that list is not empty, createCopyBlockOp queues the page in pageList.
            val pageCopy = pageGson.fromJson<BlockDTO>(
                pageGson.toJson(pageNode.current),
                OpUtilsCopyLinkedPageTypeToken().type
            )
            pageCopy.spaceId = spaceId
            pageCopy.parentId = newId
            pageCopy.uuid = newPageId
            pageCopy.status = BlockStatus.NORMAL
            pageCopy.discussions = null
            pageCopy.data?.let { data ->
                data.segments?.forEach { it.discussions = null }
                data.caption?.forEach { it.discussions = null }
                data.description?.forEach { it.discussions = null }
                data.collectionProperties?.values?.forEach { list ->
                    list.forEach { it.discussions = null }
                }
            }
            pageNode.copyOfCurrent = pageCopy
            pageNode
        }
        return newId
    }

    /**
     * 从数据库查出节点的子节点树，页面类节点不展开
     */

    internal fun findBlocks(box: Box<BlockDTO>, spaceId: String?, node: Node<BlockDTO>, targetIsSync: Boolean) {
        // Page-like nodes, including the node passed at the top, are not expanded. Blocks are
        // looked up by the murmur hash of their uuid, and ids with no stored block are skipped.
        if (isPageBlock(node)) {
            return
        }
        // A sync reference gets the referenced block's children only when the target is a sync
        // block or the copy crosses spaces, the cases where createCopyBlockOp keeps those
        // children. Otherwise it gets none.
        val subNodes = if (node.current.type == BlockType.SYNC_REFERENCE) {
            //同步引用在跨空间或目标为同步块时，取被引用块的子节点
            if (targetIsSync || node.current.spaceId != spaceId) {
                box.getSafe((node.current.data?.ref?.uuid ?: "").toMurmurHash())?.subNodes
            } else {
                null
            }
        } else {
            node.current.subNodes
        }
        if (!subNodes.isNullOrEmpty()) {
            node.child = subNodes.mapNotNull { id ->
                box.getSafe(id.toMurmurHash())?.let {
                    Node(it).apply {
                        findBlocks(box, spaceId, this, targetIsSync)
                    }
                }
            }
        }
    }

    /**
     * 对有写权限的所属页面追加版本号更新
     */
    fun addPageChangeVersion(
        box: Box<BlockDTO>,
        transactions: List<TransactionDTO>,
        blockCache: MutableMap<String, BlockDTO>
    ) {
        // blockCache is shared across all transactions and filled from the box on misses, so every
        // lookup below goes to the box at most once per uuid.
        for (transaction in transactions) {
            // Only BLOCK operations marked LOCAL_BEFORE_NETWORK are considered. The first entry of
            // the path found for the target must be a nav page other than the target itself. The
            // page ids are gathered in full before any operation is appended, so the appends below
            // do not disturb this iteration.
            val pageIds = transaction.operations.mapNotNull { op ->
                if (op.table == ServerTable.BLOCK && op._localOpType == LOCAL_BEFORE_NETWORK) {
                    BlockRepository.getNotePathInCache(op.id, { currentBlock ->
                        currentBlock.isNavPage
                    }) { uuid ->
                        blockCache[uuid] ?: box.findById(uuid)?.also { blockCache[uuid] = it }
                    }.firstOrNull()
                        ?.takeIf { it.isNavPage && it.uuid != op.id }
                        ?.uuid
                } else {
                    null
                }
            }
            for (pageId in pageIds.distinct()) {
                // A page that did not make it into the cache is skipped.
                val page = blockCache[pageId] ?: continue
                val path = BlockRepository.getNotePathInCache(pageId) { uuid ->
                    blockCache[uuid] ?: box.findById(uuid)?.also { blockCache[uuid] = it }
                }
                val spaceId = page.spaceId ?: ""
                val space = blockCache[spaceId] ?: box.findById(spaceId)?.also { blockCache[spaceId] = it }
                val loginUserId = UserProvider.instance.loginUserIdBlock
                // The bump is added only when the user's highest permission along the page's path,
                // within the page's space, allows writing.
                if (!BlockRepository.getSelfMaxPermission(path, space, loginUserId).canWrite) {
                    continue
                }
                transaction.operations.add(
                    OperationDTO(
                        pageId,
                        page.serverTable,
                        null,
                        Command.UPDATE,
                        BlockDTO().apply {
                            updatedBy = loginUserId
                            updatedAt = System.currentTimeMillis()
                            // A null version counts as zero, so null becomes 1 and 7 becomes 8.
                            // The operation is appended to the same transaction and carries the
                            // page's spaceId.
                            version = page.version.orZero() + 1L
                        }
                    ).apply {
                        this.spaceId = spaceId
                    }
                )
            }
        }
    }

    /**
     * Bundles the copy output: the operations, the new top-level nodes, the page nodes whose
     * children still need copying, and the target workspace block.
     */
    data class LocalCopyResult(
        val operationList: List<OperationDTO>,
        val newNodes: List<Node<BlockDTO>>,
        val pageList: List<Node<BlockDTO>>,
        val workspace: BlockDTO
    )
}
