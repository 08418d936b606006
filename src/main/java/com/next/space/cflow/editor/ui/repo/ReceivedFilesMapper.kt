/*
 * Runs the placeholder update for every stored block and file pair, then emits a single true.
 */
package com.next.space.cflow.editor.ui.repo

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**完成 创建的file类型的block 的文件占位更新
 */
class ReceivedFilesMapper(private val fileList: MutableList<Pair<BlockDTO, DocumentFile>>) :
    Function<TransactionResult<BlockDTO>, ObservableSource<out Boolean>> {
    /**
     * The transaction result is unused, and fileList is read when the stream is subscribed, so
     * edits made before then count.
     */
    override fun apply(t: TransactionResult<BlockDTO>): ObservableSource<out Boolean> {
        // toList waits for every update, so an empty list still yields one true, while any update
        // error propagates.
        return Observable.fromIterable(fileList)
            .flatMap(FilePlaceholderUpdater).toList()
            .toObservable().map(AlwaysTrueMapper)
    }
}
