package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class TableRepositoryPropertyRecordsOpsBuilder(
    private val args: Array<out Pair<String, MutableList<SegmentDTO>>>,
    private val actionFrom:String?
) : Function<BlockDTO, ObservableSource<out OpListResult<Unit>>> {
    /**
     * Builds the property updates for the block, then appends the change that records where the
     * action came from.
     */
    override fun apply(currentBlock: BlockDTO): ObservableSource<out OpListResult<Unit>> {
        val uploadPropertyRecords =
            toOpListResult(TableRepository.uploadPropertyRecords(currentBlock, *args))

        // The action-source operations are concatenated after the property updates, so both are
        // returned as one result.
        return concatOpResult(uploadPropertyRecords) {
            toOpListResult(BlockSubmit.changeLocalActionFrom(currentBlock.uuid ?:"", actionFrom))
        }
    }

}
