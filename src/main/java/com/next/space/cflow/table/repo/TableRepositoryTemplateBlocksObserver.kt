package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Re-emits the table block and its templates whenever the stored table block changes.
 */
internal class TableRepositoryTemplateBlocksObserver(private val pageUuid: String) :
    Function<Box<BlockDTO>, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        val tableBlock = TableRepository.getTableBlocksInDb(box, pageUuid)?.tableBlock ?: return Observable.empty()
        // Matches the uuid case-sensitively, so only that exact block triggers updates.
        return RxQuery.observable(
            box.query()
                .equal(BlockDTO_.uuid, tableBlock.uuid ?: "", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
        )
            .flatMap(FirstTableBlockTemplates)
            .distinctUntilChanged(TemplatePairEquality)
    }
}
