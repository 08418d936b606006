package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.currentTableView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository.getTableViewsInDb
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class TableRepositoryCurrentViewTableLoader(
    private val tableBlocks: TableRepository.TableBlocks,
    private val config: TableRepository.GetTableConfig
) : Function<Box<BlockDTO>, ObservableSource<out TableVO>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out TableVO> {
        val currentBlock = tableBlocks.currentBlock

        // The saved current view is preferred. If it is missing, the first view is used instead,
        // and an empty view list ends the stream with no emission.
        val tableViews = box.getTableViewsInDb(currentBlock)
        val currentTableViewId = currentBlock.currentTableView
        val currentTableView = tableViews
            .firstOrNull { it.uuid == currentTableViewId }
            ?: tableViews.firstOrNull()

        if (currentTableView == null) {
            enqueueLog(LogLevel.W, "CollectionView", "table views is empty!")
            return Observable.empty()
        }

        // The order is pageSort entries that still exist in subNodes, then the remaining subNodes,
        // with duplicates dropped by the LinkedHashSet. For example, pageSort [c, x, a] and
        // subNodes [a, b, c] give [c, a, b]. A limit of 0 or below, or a form view, yields an
        // empty list.
        val limitSubNodesCount = config.limitSubNodes
        val filteredSubNodes: List<String> = LinkedHashSet<String>().also { currentSubNodes ->
            if (limitSubNodesCount > 0 && currentTableView.type != ViewType.FORM) {
                val allSubNodes = tableBlocks.tableBlock.subNodes ?: emptyList()

                currentTableView.pageSort?.apply(currentSubNodes::addAll)

                currentSubNodes.retainAll { it in allSubNodes }
                currentSubNodes.addAll(allSubNodes)
            }
        }.take(limitSubNodesCount)

        return TableRepository.createTableVo(config, box, tableBlocks, tableViews, currentTableView, filteredSubNodes)
    }
}
