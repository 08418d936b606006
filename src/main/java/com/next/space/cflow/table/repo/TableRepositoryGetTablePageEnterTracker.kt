package com.next.space.cflow.table.repo

import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.tracker.PageTracker
import io.reactivex.rxjava3.functions.Consumer

/**
 * Records a successful page entry for the loaded table's block.
 */
object TableRepositoryGetTablePageEnterTracker : Consumer<TableVO> {
    override fun accept(tableVo: TableVO) {
        PageTracker.pageEnter(tableVo.currentBlock.uuid.orEmpty(), true)
    }
}
