package com.next.space.cflow.table.repo

import com.next.space.block.model.table.CollectionViewDTO

internal class TableRepositoryViewOrderComparator(private val viewsUuid: Array<String>) :
    Comparator<CollectionViewDTO> {
    override fun compare(o1: CollectionViewDTO, o2: CollectionViewDTO): Int {
        // Sorts views by position in viewsUuid; views not listed get -1 and sort first.
        return compareValues(viewsUuid.indexOf(o1.uuid), viewsUuid.indexOf(o2.uuid))
    }
}
