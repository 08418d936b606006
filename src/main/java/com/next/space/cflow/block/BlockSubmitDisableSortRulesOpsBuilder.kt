package com.next.space.cflow.block

import android.project.com.editor_provider.model.getServerTable

import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.SorterDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.table.model.TableVO

import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitDisableSortRulesOpsBuilder(
    private val collectionView: CollectionViewDTO,
    private val sorters: List<SorterDTO>?,
    private val uuid: String,
    private val locationId: String?,
    private val isAfter: Boolean
) : Function<TableVO, List<OperationDTO>> {

    override fun apply(tableVO: TableVO): List<OperationDTO> {
        // Two SETs are emitted: the sorters are disabled, and the current row order is frozen into
        // pageSort so the manual move stays put.
        return listOf(
            OperationDTO(
                collectionView.uuid!!,
                collectionView.getServerTable(),
                arrayListOf("format", "sorters"),
                Command.SET,
                sorters?.onEach { it.disable = true }
            ),
            OperationDTO(
                collectionView.uuid!!,
                collectionView.getServerTable(),
                arrayListOf("pageSort"),
                Command.SET,
                tableVO.rowPageBlocks.map { it.uuid }.toMutableList().apply {
                    // The moved row is removed first so its old position cannot shift the anchor
                    // index.
                    remove(uuid)
                    indexOf(locationId).let {
                        if (it>=0){
                            // Example: rows [a,b,c] with b moved relative to c gives [a,c] after
                            // removal; isAfter inserts at 2 giving [a,c,b], otherwise at 1 giving
                            // [a,b,c].
                            val index = it.takeIf { isAfter }?.plus(1) ?: it
                            add(index,uuid)
                        }else{
                            // An anchor not among the rows puts the moved row at the end.
                            add(uuid)
                        }
                    }
                }
            )
        )
    }
}
