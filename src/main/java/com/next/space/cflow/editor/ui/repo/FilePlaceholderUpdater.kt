/*
 * Rx flatMap function that hands each block and file pair to FileBlockHelper.updateFilePaceHolder
 * and returns that helper's stream.
 */
package com.next.space.cflow.editor.ui.repo

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 更新FILE类block的文件占位信息
 */
object FilePlaceholderUpdater : Function<Pair<BlockDTO, DocumentFile>, ObservableSource<out Pair<BlockDTO, DocumentFile>>> {
    override fun apply(it: Pair<BlockDTO, DocumentFile>): ObservableSource<out Pair<BlockDTO, DocumentFile>> {
        // Every pair is passed with false as the helper's third argument.
        return FileBlockHelper.updateFilePaceHolder(it.first, it.second, false)
    }
}
