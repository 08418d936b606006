package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 粘贴为表格引用的事务函数
 * 创建表格视图
 */
internal  object BlockPasteOperationRefTableViewCreator : Function<TransactionResult<BlockDTO>, ObservableSource<out Boolean>> {
    
    /**
     * Adds one table view to the block created by the transaction; the view name comes from a
     * string resource.
     */
    override fun apply(it: TransactionResult<BlockDTO>): ObservableSource<out Boolean> {
        return TableRepository.createTableView(
            it.t.uuid ?: "",
            applicationContext.getString(R.string.tablerepository_kt_str_0),
            ViewType.TABLE
        )
    }
}
