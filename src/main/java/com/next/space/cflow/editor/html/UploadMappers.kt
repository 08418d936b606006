package com.next.space.cflow.editor.html

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockSubmit
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

// Names the upload chain of HtmlToBlockConverter / UploadBlockMapper uses for its steps.

/** Prepares a downloaded image's block for upload and stores it (UploadBlockMapper). */
internal typealias UploadFlatMap = UploadBlockMapper<Any?, Any?>

/** Queues the file's upload for the block (UploadTaskConsumer). */
internal typealias UploadConsumer = UploadTaskConsumer<Any?>

/** Hands the file on once the block's transaction is done (FileResult). */
internal typealias UploadResultMapper = FileResult

/**
 * After the block was put into the local store (the emitted value is its box id), builds the
 * operations that save the block with its upload state.
 */
internal class UploadInsertMapper(private val currentBlock: BlockDTO) :
    Function<Long, ObservableSource<out List<OperationDTO>>> {
    override fun apply(it: Long): ObservableSource<out List<OperationDTO>> {
        return BlockSubmit.updateBlockLocal(currentBlock)
    }
}
