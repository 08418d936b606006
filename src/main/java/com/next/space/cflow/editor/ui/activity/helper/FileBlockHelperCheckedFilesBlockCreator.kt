/*
 * Adapts FileBlockHelper.createBlocks into an RxJava function for flatMap. Each emitted list of
 * document files becomes an observable of the created blocks paired with those files, built with
 * the fixed block and file-block flag.
 */
package com.next.space.cflow.editor.ui.activity.helper

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

class FileBlockHelperCheckedFilesBlockCreator(
    val blockDTO: BlockDTO,
    val isFileBlock: Boolean
) :
    Function<List<DocumentFile>, ObservableSource<out Pair<List<BlockDTO>, List<DocumentFile>>>> {
    override fun apply(it: List<DocumentFile>): ObservableSource<out Pair<List<BlockDTO>, List<DocumentFile>>> {
        return FileBlockHelper.createBlocks(
            blockDTO, it, isFileBlock
        )
    }
}
