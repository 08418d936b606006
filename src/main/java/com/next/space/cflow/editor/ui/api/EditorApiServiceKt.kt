/*
 * Resolves one block file to a FileDownloadInfo by sending a one-element batch through createUrls,
 * with a null-field placeholder when either id is null or empty.
 */
@file:JvmName("EditorApiServiceKt")

package com.next.space.cflow.editor.ui.api

import com.next.space.block.model.BatchBlockOssNameArgs
import com.next.space.block.model.BlockOssNameArgs
import com.next.space.block.model.FileDownloadInfo
import com.next.space.cflow.arch.http.HttpResultFunction
import io.reactivex.rxjava3.core.Observable

fun EditorApiService.getFileUrls(blockId: String?, ossName: String?): Observable<FileDownloadInfo> {
    if (blockId.isNullOrEmpty() || ossName.isNullOrEmpty()) {
        return Observable.just(FileDownloadInfo(null, null))
    }
    return createUrls(BatchBlockOssNameArgs(listOf(BlockOssNameArgs(blockId, ossName))))
        .map(HttpResultFunction())
        .map {
            it.firstOrNull() ?: FileDownloadInfo(null, null)
        }
        .doOnNext {
            // Stamps the requested ossName onto whatever is emitted, including the placeholder
            // built when the list is empty.
            it.ossName = ossName
        }
}
