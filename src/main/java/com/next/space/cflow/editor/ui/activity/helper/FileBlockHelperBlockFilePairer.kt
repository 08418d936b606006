/*
 * Maps a finished transaction result to the block and file captured at construction, discarding
 * the result, so the stream carries both onward.
 */
package com.next.space.cflow.editor.ui.activity.helper

import androidx.documentfile.provider.DocumentFile
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

internal class FileBlockHelperBlockFilePairer(private val blockDTO: BlockDTO, private val file: DocumentFile) :
    Function<TransactionResult<Unit>, Pair<BlockDTO, DocumentFile>> {
    override fun apply(it: TransactionResult<Unit>): Pair<BlockDTO, DocumentFile> =
        this.blockDTO to this.file
}
