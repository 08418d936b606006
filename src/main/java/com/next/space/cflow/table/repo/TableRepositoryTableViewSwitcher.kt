package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.currentTableView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit

import com.next.space.cflow.table.repo.TableRepository.getTableViewsInDb
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TableRepositoryTableViewSwitcher(private val tableId: String) :
    Function<Box<BlockDTO>, ObservableSource<out Boolean>> {
    /**
     * Makes the first TABLE view current, or creates one if the table has none. Emits nothing when
     * the table block is not in the database.
     */
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Boolean> {
        val blocks = TableRepository.getTableBlocksInDb(box, tableId)
            ?: return Observable.empty()
        val tableBlock = blocks.currentBlock
            ?: return Observable.empty()
        val tableView = box.getTableViewsInDb(tableBlock)
            .firstOrNull { it.type == ViewType.TABLE }
        return if (tableView != null) {
            // Only the local extension is submitted, so the current view switch is applied to this
            // block in the same transaction.
            tableBlock.currentTableView = tableView.uuid!!

            with(BlockRepository) {
                BlockSubmit.updateLocalExtension(tableBlock)
                    .submitAsTrans(tableBlock.spaceId!!).map { it.retBoolean }
            }
        } else {
            // The new view is created with an empty name.
            TableRepository.createTableView(tableId, "", ViewType.TABLE)
        }
    }
}
