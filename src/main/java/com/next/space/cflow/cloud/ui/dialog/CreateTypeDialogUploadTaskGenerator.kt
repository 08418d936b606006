/*
 * Acts as a flatMap step that turns picked files into upload blocks under the dialog's page id. It
 * reads currentId each time apply runs, not when the object is built.
 */
package com.next.space.cflow.cloud.ui.dialog

import androidx.documentfile.provider.DocumentFile
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class CreateTypeDialogUploadTaskGenerator(private val dialog: CreateTypeDialog) :
    Function<List<DocumentFile>, ObservableSource<out List<BlockDTO>>> {
    override fun apply(
        files: List<DocumentFile>
    ): ObservableSource<out List<BlockDTO>> {
        return CreateTypeDialog.Companion.generateUploadTask(files, dialog.currentId)
    }
}
