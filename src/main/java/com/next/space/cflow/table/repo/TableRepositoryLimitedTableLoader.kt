package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository.getTableBlocksInDb
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Same as the uuid variant, but starts from a known block and overrides only the first config
 * field with the limit.
 */
class TableRepositoryLimitedTableLoader(
    private val currentBlock: BlockDTO,
    private val limit: Int
) : Function<Box<BlockDTO>, ObservableSource<out TableVO>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out TableVO> {
        return TableRepository.getTableInDb(
            box.getTableBlocksInDb(currentBlock),
            TableRepository.GET_TABLE_CONFIG_DEFAULT.copy(limit)
        )
    }
}
