package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.checkData
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.table.model.TablePropertyAndSchema
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Consumer

/**
 * Sets a board's group-by on view viewUuid: it reuses a grouping derived from existing properties,
 * or else adds a default select property first.
 */
internal class TableRepositoryBoardGroupBySetter(private val uuid: String, private val viewUuid: String) :
    Consumer<Box<BlockDTO>> {

    override fun accept(box: Box<BlockDTO>) {
        val tableBlock = TableRepository.getTableBlocksInDb(box, uuid)!!.tableBlock
        // A scratch view used only to work out the board format; the stored view is changed
        // through viewUuid.
        val view = CollectionViewDTO()

        TableRepository.changeCollectionViewType(tableBlock, view, ViewType.BOARD)
        // An existing property already yields board groups
        if (view.format?.boardGroupBy != null && !view.format?.boardGroups.isNullOrEmpty()) {
            // Fire-and-forget: the result and any errors of subscribe are not observed.
            TableRepository.updateTableViewFormatMultiFields(
                viewUuid,
                Pair("boardGroupBy", view.format?.boardGroupBy!!),
                Pair("boardGroups", view.format?.boardGroups!!)
            ).subscribe()
            return
        }

        // Otherwise add a select property to group the board by
        with(BlockRepository) {
            TableRepository.addTablePropertyOp(
                uuid,
                TableRepository.createDefaultSelectProperty(tableBlock.data?.schema)
            ).concatOpResult {
                val cast = it.t as TablePropertyAndSchema
                // The new property is put into the local schema so the second board computation
                // can group by it.
                tableBlock.checkData()
                tableBlock.data!!.schema!!.put(cast.propertyDTO.property ?: "", cast.schemaDTO)
                TableRepository.changeCollectionViewType(tableBlock, view, ViewType.BOARD)
                TableRepository.updateTableViewFormatMultiFieldsOp(
                    viewUuid,
                    Pair("boardGroupBy", view.format?.boardGroupBy!!),
                    Pair("boardGroups", view.format?.boardGroups!!)
                )
            }.submitAsTrans(
                tableBlock.spaceId!!
            ).subscribe()
        }
    }
}
