package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Reloads the table from the local database rather than fetching online first, whatever value
 * triggered it.
 */
internal class TableBottomOptionDialogTableReloader(
    private val dialog: TableBottomOptionDialog
) : Function<Any, ObservableSource<out TableVO>> {

    override fun apply(`object`: Any): ObservableSource<out TableVO> {
        return TableRepository.getTableInDb(
            dialog.tableVO.tableBlock.uuid ?: ""
        )
    }
}
