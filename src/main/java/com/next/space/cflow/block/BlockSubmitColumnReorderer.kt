package com.next.space.cflow.block

import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.TablePropertyDTO

import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitColumnReorderer(
    private val changeId: String,
    private val afterId: String?,
    private val beforeId: String?,
) : Function<CollectionViewDTO, List<TablePropertyDTO>> {

    override fun apply(collectionViewDTO: CollectionViewDTO): List<TablePropertyDTO> {
        val list = mutableListOf<TablePropertyDTO>()
        // Null when changeId is not in the list; then the column is simply dropped from the
        // result.
        val changeItem = collectionViewDTO.format?.tableProperties?.firstOrNull { it.property==changeId }
        collectionViewDTO.format?.tableProperties?.forEach {
            // The moved column is skipped where it stands and put back next to its anchor.
            if (it.property != changeId) {
                //插入到after之后或before之前
                if (it.property == afterId) {
                    list.add(it)
                    if(changeItem!=null)list.add(changeItem)
                } else if (it.property == beforeId) {
                    if(changeItem!=null)list.add(changeItem)
                    list.add(it)
                } else {
                    list.add(it)
                }
            }
        }
        // With no matching anchor the moved column is appended at the end.
        if (changeItem != null && list.none { it === changeItem }) list.add(changeItem)
        return list
    }
}
