package com.next.space.cflow.table.ui.dialog

import androidx.documentfile.provider.DocumentFile

import com.next.disk_provider.UploadTablePO
import com.next.space.cflow.upload.UploadFileManager

import io.reactivex.rxjava3.functions.Function

/**
 * Queues an upload for each record whose tag matches a picked file, then passes the same record
 * list on unchanged.
 */
internal class FileManagerDialogFragmentUploadTaskQueuer(
    private val map: List<UploadTablePO>,
    private val associateBy: Map<String, DocumentFile>
) : Function<Boolean, List<UploadTablePO>> {
    override fun apply(t: Boolean): List<UploadTablePO> {
        map.forEach {
            val documentFile = associateBy[it.tag]
            // Records without a matching file are skipped silently and still returned downstream.
            documentFile?.apply {
                UploadFileManager.addUploadTask(it.tag, this, true)
            }
        }
        return map
    }
}
