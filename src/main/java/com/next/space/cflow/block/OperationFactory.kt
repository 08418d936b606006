/*
 * Builds ordered lists of OperationDTO commands for two block-tree edits, moving blocks to new
 * parents and deleting a block, and only reads the ObjectBox store while doing so. The operations
 * are appended in the order they are meant to be applied: detach a uuid from one subNodes list,
 * attach it to another, then update the block's own fields. Deleting a block lifts its children
 * into its parent at its old position. It also dissolves a ColumnItem or Column left with too few
 * children and removes the block from the pageSort of every view when the parent is a table.
 */
package com.next.space.cflow.block

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.editor.bean.ChangeParentId
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

object OperationFactory {




    //把节点从旧父节点移到新父节点的 afterId 之后
    fun changeParentOp(mutableList: MutableList<ChangeParentId>):ArrayList<OperationDTO>{
        val operationList = arrayListOf<OperationDTO>()
        // Each entry yields exactly three operations: remove from the old parent, insert after
        // afterId in the new parent, then update parentId. An empty input returns an empty list.
        mutableList.forEach {
            val block = it
            operationList.add(OperationDTO(block.oldParentId, ServerTable.BLOCK, arrayListOf("subNodes"), Command.LISTREMOVE,
                SubNodes(block.uuid  )
            ))

            operationList.add( OperationDTO(block.newParentId, ServerTable.BLOCK, arrayListOf("subNodes"),Command.LISTAFTER,
                SubNodes(block.uuid,block.afterId)
            ))

            // The update args are a fresh BlockDTO with only parentId set to the new parent.
            operationList.add(OperationDTO(
                  block.uuid, ServerTable.BLOCK, command = Command.UPDATE,
                args = BlockDTO().apply { parentId = it.newParentId }
            ))
        }
        return  operationList
    }
    //删除block
    fun deleteBlockOp(blockBox: Box<BlockDTO>, deleteBlock: BlockDTO) : ArrayList<OperationDTO> {
// 获取真实父节点
        val parentBlockDTO = blockBox.findById(deleteBlock.parentId) ?: return arrayListOf()

        // These two operations are always first: detach the block from its parent's subNodes and
        // mark it DELETED. The `!!` on deleteBlock.uuid throws when the uuid is null.
        val operationList = arrayListOf(
            OperationDTO(
                parentBlockDTO.uuid ?: "", parentBlockDTO.serverTable, arrayListOf("subNodes"),Command.LISTREMOVE,
                SubNodes(deleteBlock.uuid!!,)
            ),
            OperationDTO(
                deleteBlock.uuid ?: "", deleteBlock.serverTable, command = Command.UPDATE,
                args = BlockDTO().apply { status = BlockStatus.DELETED }
            )
        )

        // A block with children does not take them down with it; each child is moved into the
        // deleted block's parent instead.
        if (!deleteBlock.subNodes.isNullOrEmpty()) {
            val questBox = blockBox.query()
                .`in`(BlockDTO_.uuid, deleteBlock.subNodes!!.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find()
            // The map is keyed by uuid, so the loop below follows the order of
            // deleteBlock.subNodes rather than the query order. Ids missing from the box are
            // skipped.
            val subBlockMap = questBox.associateBy { it.uuid }
            //计算子节点在父节点中的插入位置：前一个兄弟节点，或删除的是第一个时的后一个兄弟节点
            var afterId : String? = null
            var beforeId : String? = null
            parentBlockDTO.subNodes?.let { parentSubNodes ->
                val curIndex = parentSubNodes.indexOf(deleteBlock.uuid)
                // Example: parent [A, X, B] deleting X gives curIndex 1, so afterId is A. Parent
                // [X, B] gives curIndex 0, so beforeId is B. A lone child [X] leaves both null.
                if (curIndex > 0) afterId = parentSubNodes[curIndex - 1]
                else if (parentSubNodes.size > 1) beforeId = parentSubNodes[1]
            }

            // The first child is anchored after afterId, or before beforeId when there is no
            // afterId. Each later child goes after the previous one, so [c1, c2] replacing X in
            // [A, X, B] yields [A, c1, c2, B].
            var tempAfterId : String? = afterId
            deleteBlock.subNodes!!.forEachIndexed { index, value ->
                val subBlock = subBlockMap[value]
                if (subBlock != null) {
                    operationList.add(
                        OperationDTO(
                            deleteBlock.uuid ?: "", deleteBlock.serverTable,
                            arrayListOf("subNodes"), Command.LISTREMOVE,
                            SubNodes(subBlock.uuid!!,)
                        )
                    )

                    operationList.add(
                        OperationDTO(
                            parentBlockDTO.uuid!!, ServerTable.BLOCK,
                            arrayListOf("subNodes"), Command.LISTAFTER,
                            SubNodes(subBlock.uuid ?: "", tempAfterId, if (index == 0 && tempAfterId == null) beforeId else null)
                        )
                    )

                    // The moved child is re-parented and set back to NORMAL status.
                    operationList.add(
                        OperationDTO(
                            subBlock.uuid ?: "", parentBlockDTO.serverTable,
                            arrayListOf(), Command.UPDATE,
                            BlockDTO().apply {
                                parentId = parentBlockDTO.uuid
                                status = BlockStatus.NORMAL
                            }
                        )
                    )
                    // The anchor only advances for children that were found, so skipped ids do not
                    // break the chain.
                    tempAfterId = subBlock.uuid
                }
            }
        } else if (parentBlockDTO.type == BlockType.ColumnItem) {

            // This applies only when the deleted block has no children and sits in a ColumnItem.
            // If that was the item's last (or only) block, the ColumnItem itself is detached from
            // its Column and deleted.
            if ((parentBlockDTO.subNodes ?: arrayListOf()).size <= 1) {
                //删除block 还需要处理父子小于等于1
                //获取当前父节点所在的 Column
                val columnDTO = blockBox.getSafe((parentBlockDTO.parentId ?: "").toObjectBoxId())!!
                operationList.add(
                    OperationDTO(
                        columnDTO.uuid ?: "", ServerTable.BLOCK,
                        arrayListOf("subNodes"), Command.LISTREMOVE,
                        SubNodes(parentBlockDTO.uuid!!,)
                    )
                )

                operationList.add(
                    OperationDTO(
                        parentBlockDTO.uuid ?: "", ServerTable.BLOCK,
                        arrayListOf(), Command.UPDATE,
                        BlockDTO().apply { status = BlockStatus.DELETED }
                    )
                )

                // This is a local copy of the Column's children without the removed item, used
                // only to decide what happens to the Column. Example: [i1, i2] minus i1 leaves
                // [i2], size 1, which triggers the merge below.
                val columnChildren = columnDTO.subNodes?.toMutableList() ?: mutableListOf()
                columnChildren.remove(parentBlockDTO.uuid)
                if (columnDTO.type==BlockType.Column && columnChildren.size <= 1) {
                    //处理合并逻辑
                    if (columnChildren.size == 1) {
                        //Column 在其父节点中的前一个兄弟节点
                        val pageDTO = blockBox.getSafe((columnDTO.parentId ?: "").toObjectBoxId())!!
                        // Ends as the sibling just before the Column in the page's subNodes, or
                        // null when the Column comes first.
                        var afterColumnId  :String? = null
                        for (tempId in pageDTO.subNodes ?: emptyList()) {
                            if (tempId == columnDTO.uuid) {
                                break
                            }
                            afterColumnId = tempId
                        }

                        //将唯一的 ColumnItem 合并回 Page
                        val columnItemDTO = blockBox.getSafe(columnChildren[0].toObjectBoxId())!!
                        // The query result is re-sorted by each block's index in the surviving
                        // item's subNodes, so the merged blocks keep their on-screen order.
                        val questBox = blockBox.query()
                            .`in`(BlockDTO_.uuid, columnItemDTO.subNodes?.toTypedArray() ?: arrayOf(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .build().find().sortedBy { columnItemDTO.subNodes?.indexOf(it.uuid) }
                        //移动数据
                        questBox.forEach {
                            //删除之前的关系
                            operationList.add(
                                OperationDTO(
                                    columnItemDTO.uuid ?: "", columnItemDTO.serverTable,
                                    arrayListOf("subNodes"), Command.LISTREMOVE,
                                    SubNodes(it.uuid ?: "",)
                                )
                            )
                            //插入新到关系
                            operationList.add(
                                OperationDTO(
                                    columnDTO.parentId ?: "", ServerTable.BLOCK, arrayListOf("subNodes"),
                                    if (afterColumnId == null) Command.LISTBEFORE else Command.LISTAFTER,
                                    SubNodes(it.uuid ?: "",afterColumnId,)
                                )
                            )
                            //更新父id关系
                            operationList.add(
                                OperationDTO(
                                    it.uuid ?: "", it.serverTable,
                                    arrayListOf(), Command.UPDATE,
                                    BlockDTO().apply {
                                        parentId = columnDTO.parentId
                                        status = BlockStatus.NORMAL
                                    }
                                )
                            )
                            // The first block goes after the Column's preceding sibling, or is
                            // LISTBEFORE with no anchor when the Column was first. Later blocks
                            // chain after it. Example: page [p1, C, p2] with item [a, b] becomes
                            // [p1, a, b, C, p2] before C is removed.
                            afterColumnId = it.uuid
                        }
                        // The now-empty surviving ColumnItem is detached from the Column and
                        // deleted.
                        operationList.add(
                            OperationDTO(
                                columnDTO.uuid ?: "", ServerTable.BLOCK,
                                arrayListOf("subNodes"), Command.LISTREMOVE,
                                SubNodes(columnItemDTO.uuid ?: "",)
                            )
                        )
                        operationList.add(
                            OperationDTO(
                                columnItemDTO.uuid ?: "", ServerTable.BLOCK,
                                arrayListOf(), Command.UPDATE,
                                BlockDTO().apply { status = BlockStatus.DELETED }
                            )
                        )
                    }

                    // This runs for both the 0 and 1 remaining-child cases, so the Column is
                    // always detached from its parent and deleted here.
                    operationList.add(
                        OperationDTO(
                            columnDTO.parentId ?: "", ServerTable.BLOCK, arrayListOf("subNodes"),
                            Command.LISTREMOVE,
                            SubNodes(columnDTO.uuid ?: "",)
                        )
                    )
                    operationList.add(
                        OperationDTO(
                            columnDTO.uuid ?: "", ServerTable.BLOCK,
                            arrayListOf(), Command.UPDATE,
                            BlockDTO().apply { status = BlockStatus.DELETED }
                        )
                    )

                }
            }
        }
        //父节点是表格时，从各视图的 pageSort 中移除
        if (parentBlockDTO.type.isTable()) {
            // This runs after either branch above: for each view of a table parent found in the
            // CollectionViewDTO box, the deleted uuid is removed from that view's pageSort.
            val viewBox = blockBox.store.boxFor(CollectionViewDTO::class.java)
            val viewBlocks = viewBox.query()
                .`in`(CollectionViewDTO_.uuid, parentBlockDTO.views?.toTypedArray() ?: arrayOf(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find()
            val deleteOps = viewBlocks.map { viewBlock ->
                OperationDTO(
                    viewBlock.uuid ?: "", ServerTable.COLLECTIONVIEW, arrayListOf("pageSort"),
                    Command.LISTREMOVE, SubNodes(deleteBlock.uuid ?: "")
                )
            }
            operationList.addAll(deleteOps)
        }
        // The caller gets operations only. Applying them in list order matters, because later
        // inserts anchor on uuids placed by earlier ones.
        return operationList
    }


}
