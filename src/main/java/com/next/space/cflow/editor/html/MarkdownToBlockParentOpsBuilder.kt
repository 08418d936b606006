/*
 * Turns a flat list of parsed blocks and a map of collection views into one chained operation list
 * owned by the given parent block, then hands that result to MarkdownToBlockViewOpsAppender.
 * Blocks are created in list order, and each is placed after the previous block that shares its
 * parentId, so siblings keep their source order.
 */
package com.next.space.cflow.editor.html

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.utils.toObservable

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

/**
 * 表格块收到的数据对象是原子的，所有相关的信息都已经结构化，转Op操作就很简单。但是每插入一行依赖于它的上一行
 */
internal class MarkdownToBlockParentOpsBuilder(private val parentBlock: BlockDTO):
    Function<Pair<List<BlockDTO>, Map<String, CollectionViewDTO>>, ObservableSource<out Pair<OpListResult<BlockDTO>, List<BlockDTO>>>> {
    override fun apply(t: Pair<List<BlockDTO>, Map<String, CollectionViewDTO>>): ObservableSource<out Pair<OpListResult<BlockDTO>, List<BlockDTO>>> {
        val blocks = t.first
        val popu = t.second
        val sortMap = mutableMapOf<String, String?>()
        val subNodeOps = blocks.map { blockDTO ->
            val prevId = sortMap[blockDTO.parentId ?: ""]
            val createBlockOp = BlockSubmit.createBlockOp(blockDTO,
                isAfter = true,
                beforeOrAfter = prevId
            )
            // The anchor is updated only after the create op is built, so the next sibling is
            // placed after this block and not after itself.
            sortMap[blockDTO.parentId ?: ""] = blockDTO.uuid
            createBlockOp
        }
        // The fold starts from an empty op list owned by parentBlock and concatenates the create
        // results in list order, so each row's insertion follows the one it depends on.
        var basedOp = subNodeOps.fold(mutableListOf<OperationDTO>().toOpListResult(parentBlock).toObservable()) { acc, observable ->
            concatOpResult(acc, observable)
        }
        return basedOp.map(
            MarkdownToBlockViewOpsAppender(
            popu,
            blocks
        ))
    }
}
