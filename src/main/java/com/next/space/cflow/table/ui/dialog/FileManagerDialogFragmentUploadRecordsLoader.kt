package com.next.space.cflow.table.ui.dialog

import com.next.disk_provider.UploadTablePO
import com.next.space.cflow.editor.db.UploadSource

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class FileManagerDialogFragmentUploadRecordsLoader(private val fragment: FileManagerDialogFragment) :
    Function<Boolean, ObservableSource<out List<UploadTablePO>>> {
    /**
     * The incoming flag is ignored; each emission triggers a fresh lookup by the fragment's block
     * id and property key.
     */
    override fun apply(t: Boolean): ObservableSource<out List<UploadTablePO>> {
        return UploadSource.findByUuidAndTablePropertyKey(fragment.blockId, fragment.tablePropertyKey)
    }
}
