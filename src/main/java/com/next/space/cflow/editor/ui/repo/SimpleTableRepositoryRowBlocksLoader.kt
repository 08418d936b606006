package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.cflow.editor.utils.toMutableListOrCast
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableRepositoryRowBlocksLoader(private val tableBlock: BlockDTO) :
    Function<Box<BlockDTO>, List<BlockDTO>> {
    /**
     * Loads every row block of the table in one query; ids match exactly, case-sensitive.
     */
    override fun apply(box: Box<BlockDTO>): List<BlockDTO> {
        val ids: Array<String> = tableBlock.subNodes.toMutableListOrCast().toTypedArray<String>()

        // 查询表格的所有行
        return box.query().`in`(
            BlockDTO_.uuid,
            ids,
            QueryBuilder.StringOrder.CASE_SENSITIVE
        )
            .build()
            .find()
    }
}
