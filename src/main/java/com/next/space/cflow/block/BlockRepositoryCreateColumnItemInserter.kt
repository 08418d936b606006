package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Adds count column items next to an anchor block. The placement rule depends on whether the
 * anchor is a Column, a ColumnItem or another block.
 */
internal class BlockRepositoryCreateColumnItemInserter(
    private val locationId: String,
    private val isAfter: Boolean,
    private val count: Int,
    private val mapEachColumn: ((BlockDTO, index: Int) -> Observable<OpListResult<BlockDTO>>)?,
) : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(anchorItem: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        if (anchorItem.type == BlockType.Column) {//在column级别分割,直接在相应的start/end位置插入columnItem即可
            // locationId is a direct child of this column, so the new items go right next to it.
            return if (anchorItem.subNodes?.contains(locationId) == true) {
                createNewColumns(
                    count,
                    isAfter,
                    mapEachColumn,
                    anchorItem.uuid!!,
                    locationId
                )
            } else {
                // locationId is not among the column's children, so the new items go at the
                // column's end (isAfter) or start. If subNodes is null, the location is null.
                createNewColumns(
                    count,
                    isAfter,
                    mapEachColumn,
                    anchorItem.uuid!!,
                    anchorItem.subNodes?.let {
                        if (isAfter)
                            it.lastOrNull()
                        else
                            it.firstOrNull()
                    }
                )
            }
        } else if (anchorItem.type == BlockType.ColumnItem) {//在columnItem级别分割,紧挨anchorItem插入
            // The anchor is itself a column item, so the new siblings are created in its parent
            // column beside it.
            return createNewColumns(
                count,
                isAfter,
                mapEachColumn,
                anchorItem.parentId!!,
                anchorItem.uuid!!
            )
        } else {
            //先在locationId旁边创建一个新的column
            return BlockRepository.createBlock(
                BlockType.Column,
                anchorItem.parentId!!,
                locationId,
                isAfter
            )
                .concatOpResult(
                    ::columnItemFromColumn
                ).concatOpResult { newColumnItemResult ->
                    moveColumnItem(locationId, newColumnItemResult)
                }.concatOpResult { newColumnItemResult ->
                    columnsAfterMove(
                        count,
                        isAfter,
                        mapEachColumn,
                        newColumnItemResult
                    )

                }
        }
    }

    /**
     * Steps for the non-column case, in order: create a Column beside locationId, create one
     * ColumnItem in it, move the locationId block into that item, then add count more items beside
     * it.
     */
    companion object {
        private fun columnsAfterMove(
            count: Int,
            isAfter: Boolean,
            mapEachColumn: ((BlockDTO, index: Int) -> Observable<OpListResult<BlockDTO>>)?,
            newColumnItemResult: OpListResult<BlockDTO>
        ) = createNewColumns(
            count,
            isAfter,
            mapEachColumn,
            newColumnItemResult.t.parentId!!,
            newColumnItemResult.t.uuid!!
        )

        /**
         * Moves the block at locationId under the new column item. The result is rewrapped so the
         * next step still receives the column item.
         */
        private fun moveColumnItem(
            locationId: String,
            newColumnItemResult: OpListResult<BlockDTO>
        ) = BlockSubmit.moveBlock(
            locationId,
            newColumnItemResult.t.uuid!!,
            false,
            null,
            null,
            newColumnItemResult.t
        ).toOpListResult(newColumnItemResult.t)

        /**
         * The new column item is created under the freshly made column, whose uuid must be set.
         */
        private fun columnItemFromColumn(columnResult: OpListResult<BlockDTO>) =
            BlockRepository.createBlock(
                BlockType.ColumnItem,
                columnResult.t.uuid!!
            ).doOnNext(BlockRepositoryCreateColumnItemRatioReset)

        // 在parentId下依次创建count个columnItem并串联结果
        private fun createNewColumns(
            count: Int,
            isAfter: Boolean,
            mapEachColumn: ((BlockDTO, index: Int) -> Observable<OpListResult<BlockDTO>>)?,
            parentId: String,
            locationId: String?
        ): Observable<OpListResult<BlockDTO>> = (1..count).map {
            // Each item is created against the same parentId and locationId. The creations are
            // chained in order by the reduce below.
            BlockRepository.createBlock(
                BlockType.ColumnItem,
                parentId,
                locationId,
                isAfter,
            ).doOnNext(BlockRepositoryCreateNewColumnsRatioReset).concatOpResult { op ->
                val columnIndex: Int
                // Every item is inserted at the same anchor, so with isAfter the order is reversed
                // and the index counts down. For count = 3, it = 1, 2, 3 gives indices 2, 1, 0;
                // before the anchor it gives 0, 1, 2.
                if (isAfter) {
                    columnIndex = count - it
                } else {
                    columnIndex = it - 1
                }
                // If mapEachColumn is null or emits nothing, the plain creation result is passed
                // on.
                return@concatOpResult mapEachColumn?.invoke(op.t, columnIndex)?.defaultIfEmpty(op)
                    ?: Observable.just(op)
            }
        }.reduce { a, b ->
            a.concatOpResult(b)
        }

    }
}
