package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * 根据 uuid 从 ObjectBox 中删除文档块的 Rx 函数。
 *
 * 该类实现了 [Function] 接口，接收 [Box] 并执行条件删除，返回被删除的记录数。
 */
internal class RemoveBlockByUuidFunction(private val doc: String) : Function<Box<BlockDTO>, Long> {
    /**
     * Deletes every block whose uuid matches doc exactly, case included, and returns how many rows
     * went.
     */
    override fun apply(it: Box<BlockDTO>): Long {
        // No matching row gives zero.
        return it.query().equal(BlockDTO_.uuid, doc, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove()
    }
}
