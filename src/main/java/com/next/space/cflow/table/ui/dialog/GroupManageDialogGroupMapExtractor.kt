package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.table.bean.TableGroup
import com.next.space.cflow.table.bean.TableGroups
import io.reactivex.rxjava3.functions.Function

internal object GroupManageDialogGroupMapExtractor : Function<TableGroups, Map<String, TableGroup>> {
    /**
     * Keeps only the group map, dropping the rest of the TableGroups result.
     */
    override fun apply(it: TableGroups): Map<String, TableGroup> {
        return it.groupMap
    }
}
