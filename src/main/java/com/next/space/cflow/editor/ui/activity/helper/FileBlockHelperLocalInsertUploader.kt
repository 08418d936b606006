/*
 * Inserts the blocks through BlockUploadSource, and on each emission queues upload tasks keyed by
 * block uuid with the files. It then re-emits the input pair unchanged.
 */
package com.next.space.cflow.editor.ui.activity.helper

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.upload.UploadManager
import com.next.space.cflow.editor.db.BlockUploadSource

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

/**
 * 将文件块写入本地数据库，并开启文件上传
 */
object FileBlockHelperLocalInsertUploader :
    Function<Pair<List<BlockDTO>, List<DocumentFile>>, ObservableSource<out Pair<List<BlockDTO>, List<DocumentFile>>>> {
    override fun apply(pair: Pair<List<BlockDTO>, List<DocumentFile>>): ObservableSource<out Pair<List<BlockDTO>, List<DocumentFile>>> {
        return BlockUploadSource.insertList(pair.first)
            .doOnNext {
                //开启文件上传
                UploadManager.addUploadTasks(pair.first.map { it.uuid ?: "" }, pair.second)
            }
            .map { pair }
    }
}
