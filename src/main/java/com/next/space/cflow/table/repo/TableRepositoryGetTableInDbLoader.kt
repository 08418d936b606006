package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.model.TableVO
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves the table blocks for the uuid from the box, then builds the table with the given
 * config.
 */
class TableRepositoryGetTableInDbLoader(
    private val uuid: String,
    private val config: TableRepository.GetTableConfig
) : Function<Box<BlockDTO>, ObservableSource<out TableVO>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out TableVO> =
        TableRepository.getTableInDb(TableRepository.getTableBlocksInDb(box, uuid), config)
}
