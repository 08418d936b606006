package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 修改表模版页面列表的排序
 */
internal class TableRepositoryTemplatePagesSortSubmitter(
    private val pageSortList: List<String>,
) : Function<BlockDTO, ObservableSource<out Boolean>> {

    override fun apply(tableBlock: BlockDTO): ObservableSource<out Boolean> {
        return with(BlockRepository) {
            // SET on "templatePages" replaces the stored template order with pageSortList as
            // given.
            val observable = mutableListOf(
                OperationDTO(
                    tableBlock.uuid!!,
                    tableBlock.serverTable,
                    mutableListOf("templatePages"),
                    Command.SET,
                    pageSortList
                )
            ).toObservable<List<OperationDTO>>().toOpListResult()
            // The ops go out as one transaction in the table's space; a missing space id becomes
            // the empty string.
            observable.submitAsTrans(tableBlock.spaceId?:"")
        }.map { it.retBoolean }
    }
}
