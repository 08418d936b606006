package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.model.TableVO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the incoming block and reloads the table by the stored uuid from the local database.
 */
class TableRepositoryGetTableDbReloader(private val uuid: String) : Function<BlockDTO, ObservableSource<out TableVO>> {
    override fun apply(block: BlockDTO): ObservableSource<out TableVO> = TableRepository.getTableInDb(uuid)
}
