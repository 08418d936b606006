package com.next.space.cflow.block

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.exception.NoPermissionOperationException
import com.next.space.cflow.arch.utils.pathInParent
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.next.space.cflow.resources.R
import com.next.space.cflow.trash.module.ParentBlockNotFindException
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.UUID

/**
 * 恢复笔记
 *
 * @property targetUuid String
 */
internal class BlockSubmitRecoveryNoteOpsBuilder(val targetUuid: String) :
    Function<Box<BlockDTO>, ObservableSource<out List<OperationDTO>>> {
    /**
     * Builds the operation list that restores a trashed note. Emits one list, an error if the
     * direct parent is gone or cannot hold this block type, or never emits when the note or its
     * space is missing locally.
     */
    override fun apply(t: Box<BlockDTO>): ObservableSource<out List<OperationDTO>> {
        // A missing note yields a stream that never emits, so callers waiting on this get no
        // result and no error.
        val page = t.findById(targetUuid) ?: return Observable.never()
        //如果查找对应的父节点也不存在，则直接异常
        val interParent = t.findById(page.parentId) ?: return Observable.error(
            NoPermissionOperationException()
        )

        // The note's own space id wins. The parent's is the fallback. With neither, the lookup
        // below gets an empty id.
        val spaceUUID = page.spaceId ?: interParent.spaceId ?: ""
        //如果对应的空间也不在了，则不再继续
        var spaceBlock = t.findById(spaceUUID) ?: return Observable.never()

        //查找对应的笔记路径
        val findPath = BlockFindPathDbFunction(targetUuid).apply(t)

        //路径上存在状态不正常的节点时，需要重新包装父节点
        var isNeedWrapParent = false

        // The path includes the note itself, so only a length above one leaves other nodes to
        // inspect.
        if (findPath.size > 1) {//注意，如果存在中间节点，则他的长度至少有2
            val props = findPath.filter {
                !TextUtils.equals(it.uuid, page.uuid)
            }

            // Once any non-NORMAL node sets the flag, later nodes cannot clear it.
            props.forEach {
                //路径上任何一个节点状态不正常，都需要进行包装操作
                if (!isNeedWrapParent && (it.status == BlockStatus.NORMAL)) {
                    return@forEach
                }
                isNeedWrapParent = true
            }
        }

        val ops = mutableListOf<OperationDTO>()

        // The restored block is always marked closed first, whichever branch follows.
        ops.addAll(OpUtils.changeOpenStatus(targetUuid, false, false))//恢复过后立马需要改为关闭状态

        //文件恢复需要包装成为文件夹
        if (isNeedWrapParent) {
            // A FILE cannot sit directly in the space, so a new folder with the file's segments as
            // its title is created to hold it.
            if (page.type == BlockType.FILE) {
                val newParent = BlockDTO();
                newParent.type = BlockType.Folder
                newParent.uuid = UUID.randomUUID().toString();

                val newBlockData = BlockDataDTO();
                newBlockData.segments = page.data?.segments;
                newParent.data = newBlockData;
                // A null page uuid becomes an empty child id here.
                newParent.subNodes = mutableListOf(page.uuid ?: "");
                newParent.parentId = page.spaceId;
                newParent.permissions = listOf(PermissionDTO(
                    type = PermissionDTO.PermissionType.USER,
                    role = PermissionDTO.PermissionRole.EDITOR,
                    userId = UserProvider.getInstance().loginUserIdBlock ?: ""
                )
                )

                ops.addAll(OpUtils.createBlock(newParent))//创建数据节点
                // The folder is appended to the space root before the file is listed under the
                // folder. The file needs its parent to exist when it is attached.
                ops.addAll(OpUtils.listAfter(page.spaceId, page.spaceId, newParent.uuid))//空间根节点
                ops.addAll(OpUtils.listAfter(newParent.uuid, page.spaceId, page.uuid))//原始恢复文件
                // From here the folder is the target parent for the UPDATE and the mount check
                // below.
                spaceBlock = newParent //此时新的空间为当前的文件夹
            } else {
                //先移除对应的权限
                val operationDTOS = page.permissions?.map {
                    OperationDTO(
                        targetUuid,
                        page.serverTable,
                        command = Command.REMOVE_PERMISSION,
                        args = it
                    )
                } ?: mutableListOf<OperationDTO>()


                ops.addAll(operationDTOS)

                ops.add(
                    OperationDTO(
                        targetUuid,
                        page.serverTable,
                        command = Command.SET_PERMISSION,
                        args = PermissionDTO(
                            type = PermissionDTO.PermissionType.USER,
                            role = PermissionDTO.PermissionRole.EDITOR,
                            userId = UserProvider.getInstance().getLoginUserIdBlock() ?: ""
                        )
                    )
                )
            }
        } else {
            //如果父节点类型为型文件夹
            if (interParent.type == BlockType.Folder) {
                // These type checks only run when the path is intact. Each returns before any
                // operation is used, so the ops built above are discarded.
                if (page.type == BlockType.Page) {//父节点为Folder则不能挂载page
                    return Observable.error(
                        ParentBlockNotFindException(
                            applicationContext.getString(
                                R.string.parent_type_does_not_support
                            )
                        )
                    )
                }

                if (page.type.isTable()) {
                    return Observable.error(
                        ParentBlockNotFindException(
                            applicationContext.getString(
                                R.string.parent_type_does_not_support
                            )
                        )
                    )
                }

                if (page.type == BlockType.MIND_MAP_PAGE || page.type == BlockType.MIND_MAP) {
                    return Observable.error(
                        ParentBlockNotFindException(
                            applicationContext.getString(
                                R.string.parent_type_does_not_support
                            )
                        )
                    )
                }
            }

            // A table parent rejects files, folders, mind maps and nested tables.
            if (interParent.type.isTable()) {
                //集合不可以维护集合
                if (page.type == BlockType.FILE || page.type == BlockType.Folder) {
                    return Observable.error(
                        ParentBlockNotFindException(
                            applicationContext.getString(
                                R.string.parent_type_does_not_support
                            )
                        )
                    )
                }

                if (page.type == BlockType.MIND_MAP_PAGE || page.type == BlockType.MIND_MAP) {
                    return Observable.error(
                        ParentBlockNotFindException(
                            applicationContext.getString(
                                R.string.parent_type_does_not_support
                            )
                        )
                    )
                }

                if (page.type.isTable()) {
                    return Observable.error(
                        ParentBlockNotFindException(
                            applicationContext.getString(
                                R.string.parent_type_does_not_support
                            )
                        )
                    )
                }
            }

            // Mind maps cannot nest inside a mind-map page.
            if (interParent.type == BlockType.MIND_MAP_PAGE) {
                if (page.type == BlockType.MIND_MAP_PAGE || page.type == BlockType.MIND_MAP) {
                    return Observable.error(
                        ParentBlockNotFindException(
                            applicationContext.getString(
                                R.string.parent_type_does_not_support
                            )
                        )
                    )
                }
            }
            //不需要包装时，直接挂回原父节点
            spaceBlock = interParent
        }

        // The note is removed from the old parent's child list unless that parent is thoroughly
        // deleted. Both branches then set NORMAL status and the new parent id.
        if (interParent.status != BlockStatus.DELETED_THOROUGH) {
            ops.add(
                OperationDTO(
                    interParent.uuid ?: "",
                    interParent.serverTable,
                    path = page.pathInParent.toMutableList(),
                    command = Command.LISTREMOVE,
                    args = SubNodes(page.uuid ?: "")
                )
            )

            //将当前节点的状态改为正常状态，并挂到新的父节点
            ops.add(
                OperationDTO(
                    page.uuid ?: "",
                    page.serverTable,
                    path = arrayListOf(),
                    command = Command.UPDATE,
                    args = BlockDTO().apply {
                        status = BlockStatus.NORMAL
                        parentId = spaceBlock.uuid ?: ""
                    }
                )
            )
        } else {
            ops.add(
                OperationDTO(
                    page.uuid ?: "",
                    page.serverTable,
                    path = arrayListOf(),
                    command = Command.UPDATE,
                    args = BlockDTO().apply {
                        status = BlockStatus.NORMAL
                        parentId = spaceBlock.uuid ?: ""
                    }
                )
            )
        }

        //这里还需要确定该节点是否还挂载在父节点下,如果不正确需要进行纠正挂载
        //检测父节点的内容、标题和集合属性中是否引用了该节点
        val subNodes = spaceBlock.data?.segments?.find {
            // Looks for a reference in segments, then caption, then any collection property. The
            // first hit stops the search.
            it.uuid == page.uuid
        } ?: spaceBlock.data?.caption?.find {
            it.uuid == page.uuid
        } ?: spaceBlock.data?.collectionProperties?.values?.firstNotNullOfOrNull { segments ->
            segments.find {
                it.uuid == page.uuid
            }
        }

        //这里如果检测出来没有关联则需要进行挂载
        if (subNodes == null) {
            // Attached only if no existing reference was found, so restoring twice does not list
            // the note twice.
            ops.add(
                OperationDTO(
                    spaceBlock.uuid ?: "",
                    spaceBlock.serverTable,
                    path = page.pathInParent.toMutableList(),
                    command = Command.LISTAFTER,
                    args = SubNodes(page.uuid ?: "")
                )
            )
        }
        //如果是集合需要操作其下面的视图
        if (spaceBlock.type.isTable()) {
            // Views are matched by exact, case-sensitive uuid. A null view list queries an empty
            // array and adds no view ops.
            val collectionViews =
                t.store.boxFor(CollectionViewDTO::class.java).query()
                    .`in`(
                        CollectionViewDTO_.uuid,
                        (spaceBlock.views ?: listOf()).toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    )
                    .build()
                    .find()

            // Each view of a table parent gets the note appended to its pageSort list.
            val tableOps = collectionViews.map {
                //加入之后，将其构造排序前序
                OperationDTO(
                    it.uuid ?: "",
                    it.getServerTable(),
                    command = Command.LISTAFTER,
                    path = arrayListOf("pageSort"),
                    args = SubNodes(targetUuid),
                )
            }
            ops.addAll(tableOps)
        }
        return Observable.just(ops)
    }
}
