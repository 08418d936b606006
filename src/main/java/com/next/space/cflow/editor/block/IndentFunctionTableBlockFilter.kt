/*
 * FlatMap step that passes a table and page block pair on only when the first block's type counts
 * as a table or a referenced table. Any other pair completes empty, so later steps never see it.
 */
package com.next.space.cflow.editor.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isNotTable
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.editor.utils.toObservable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 返回 表格布局管理 或者 存在表格视图转换
 */
internal object IndentFunctionTableBlockFilter :
    Function<Pair<BlockDTO, BlockDTO>, ObservableSource<out Pair<BlockDTO, BlockDTO>>> {

    override fun apply(t: Pair<BlockDTO, BlockDTO>): ObservableSource<out Pair<BlockDTO, BlockDTO>> {
        val (tableBlock: BlockDTO, pageBlock: BlockDTO) = t
        // A null type counts as not a table, so such a pair passes only if isRefTable returns true
        // for a null type.
        if ((tableBlock.type?.isNotTable() ?: true) && !tableBlock.type.isRefTable()) {
            return Observable.empty()
        }
        return (tableBlock to pageBlock).toObservable()
    }
}
