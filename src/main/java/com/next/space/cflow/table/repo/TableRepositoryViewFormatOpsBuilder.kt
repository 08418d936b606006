package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * 批量更新表视图的格式
 * @param collectionViewUuid 表视图的uuid
 * @param updatePairs 要更新的字段
 *
 */
internal class TableRepositoryViewFormatOpsBuilder(
    private val collectionViewUuid: String,
    private val updatePairs: Array<out Pair<String, Any?>>,
) : Function<Box<BlockDTO>, OpListResult<Unit>> {


    override fun apply(box: Box<BlockDTO>): OpListResult<Unit> {
        // The view lookup matches uuid case-sensitively and throws if no view with that uuid is
        // stored locally.
        val view = box.store.boxFor(CollectionViewDTO::class.java).query()
            .equal(CollectionViewDTO_.uuid, collectionViewUuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
            .firstOrNull()!!
        // Every pair is forwarded unchanged, so an empty array yields whatever operations the
        // helper builds for no fields.
        return TableRepository.createViewFormatMultiFieldsOperations(view, *updatePairs).toOpListResult()
    }

}
