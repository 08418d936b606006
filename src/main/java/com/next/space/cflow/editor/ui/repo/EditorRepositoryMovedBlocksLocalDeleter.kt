package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.space.MoveToSpaceDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.zenrorel.objectbox.toKeySortList

import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 移动到空间有size操作的返回
 * 1 本地isdelete
 */
internal class EditorRepositoryMovedBlocksLocalDeleter(private val uuids: List<String>) : Function<MoveToSpaceDTO, ObservableSource<out MoveToSpaceDTO>> {

    /**
     * Marks the moved blocks DELETED locally, then emits the original result. Any error is
     * swallowed and the result is still emitted.
     */
    override fun apply(result: MoveToSpaceDTO): ObservableSource<out MoveToSpaceDTO> {
        return BlockRepository.getBox()
            .map { box ->
                /**
                 * 批量查询
                 */
                box.query().`in`(
                    BlockDTO_.uuid,
                    uuids.toTypedArray(),
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                ).build().find().toKeySortList(uuids.toTypedArray()) {
                    // Blocks without a uuid sort under the empty key.
                    it.uuid ?: ""
                }
            }
            .flatMap { dtos ->
                /**
                 * 开启事务，构建op
                 */
                val operations = dtos.map {
                    // One local state update per found block; uuids with no local row produce no
                    // operation.
                    BlockSubmit.updateLocalBlockState(
                        it.uuid ?: "",
                        BlockStatus.DELETED,
                    )
                }.reduce { acc, observable ->
                    BlockRepository.concatOperations(acc, observable)
                }
                // reduce throws on an empty list, so when no uuid is found locally the error path
                // returns result unchanged.
                with(BlockRepository) {
                    operations.toOpListResult().submitAsCurrentSpaceTransArgs()
                }
            }
            .map { result }
                  .onErrorReturnItem(result)
    }
}
