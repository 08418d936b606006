/*
 * Replaces the rows of an existing table with the rows of parsed content. It takes the first
 * COLLECTION_VIEW block in the input and fails with an error when there is none or it has no sub
 * nodes. Otherwise it builds ops that delete every row in the table's pageSort and remove it from
 * each view's pageSort. It then creates the new rows under the table block in sub-node order, each
 * after the previous one, and adds each to the current view's pageSort through
 * TableSortOpConsumer. Everything is concatenated into one observable result.
 */
package com.next.space.cflow.editor.html

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.model.TableVO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal class MarkdownToBlockTableReplaceOpsBuilder(
    private val tableVO: TableVO
) : Function<Pair<List<BlockDTO>, Map<String, CollectionViewDTO>>,
        ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(t: Pair<List<BlockDTO>, Map<String, CollectionViewDTO>>): ObservableSource<out OpListResult<BlockDTO>> {
        val blocks = t.first
        val populations = t.second
        val type = blocks
            .firstOrNull { it.type == BlockType.COLLECTION_VIEW }
        return if (type == null || type.subNodes.isNullOrEmpty()) {
            Observable.error(RuntimeException("当前内容不支持替换"))
        } else {
            // A null pageSort means nothing is dropped; each row yields its delete ops followed by
            // one LISTREMOVE per view, so two rows and three views give six LISTREMOVE ops.
            val dropTableOps = (tableVO.collectionView.pageSort ?: mutableListOf())
                .map { sort ->
                    val deleteOp = OpUtils.deleteBlockSubNode(sort, tableVO.tableBlock.uuid ?: "").toMutableList()
                    val removeOps = tableVO.views.map { view ->
                        OperationDTO(
                            table = ServerTable.COLLECTIONVIEW,
                            path = arrayListOf("pageSort"),
                            command = Command.LISTREMOVE,
                            id = view.uuid ?: "",
                            args = SubNodes(
                                uuid = sort
                            )
                        )
                    }
                    deleteOp.addAll(removeOps)
                    deleteOp
                }.flatMap {
                    it
                }
            val initialOp = dropTableOps.toMutableList().toOpListResult(tableVO.tableBlock)
            val blocksMap = blocks.associateBy { it.uuid ?: "" }
            var sort: String? = null;
            //每一行插在上一行之后
            val rowOperations = type.subNodes?.mapNotNull { subNode ->
                blocksMap[subNode]?.let {
                    // This moves the row under the existing table block, and it mutates the input
                    // block in place.
                    it.parentId = tableVO.tableBlock.uuid
                    val create = BlockSubmit.createBlockOp(
                        it, isAfter = true, beforeOrAfter = sort,
                    )
                    sort = it.uuid
                    create.map(TableSortOpConsumer(tableVO = tableVO))
                }
            } ?: mutableListOf()

            rowOperations.fold(initialOp.toObservable()) { acc, observable ->
                concatOpResult(acc, observable)
            }
        }
    }


}
