/*
 * Relays upload lifecycle events from the disk provider to every callback in
 * UploadManager.globalCallbacks, and adds persistence on the two terminal events. On success it
 * commits the result through UploadManager.commitData when a tag is present, notifies the
 * callbacks, and then marks the first-upload guide task complete. On failure it notifies the
 * callbacks first. It then loads the stored upload record and the block for the tag, marks both
 * with upload status 2 and submits an upload-failed operation for the block.
 */
package com.next.space.cflow.cloud.upload

import android.project.com.editor_provider.model.uploadStatus
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.db.BlockUploadSource
import com.next.space.cflow.editor.utils.GuideHelper
import io.reactivex.rxjava3.core.Observable

class UploadManagerGlobalUploadListener internal constructor() : UploadCallBack {
    override fun onStart(tag: String?) {
        try {
            // An exception from any callback ends the loop, so callbacks after it in the list are
            // not told, while the upload itself carries on.
            for (callBack in UploadManager.globalCallbacks) callBack.onStart(tag)
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onProgress(tag: String, current: Long, total: Long) {
        try {
            for (callBack in UploadManager.globalCallbacks) callBack.onProgress(tag, current, total)
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onSuccess(tag: String?, objectKey: String, fileName: String) {
        if (tag != null) {
            UploadManager.commitData(tag, objectKey, fileName)
        }
        try {
            for (callBack in UploadManager.globalCallbacks) callBack.onSuccess(tag, objectKey, fileName)
        } catch (e: Exception) {}
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_UPLOAD)
    }

    override fun onFailure(tag: String, exception: UploadException) {
        try {
            for (callBack in UploadManager.globalCallbacks) callBack.onFailure(tag, exception)
        } catch (e: Exception) {

        }
        if (tag != null) {
            BlockUploadSource.findUpload(tag)
                .zipWith(BlockRepository.getNoteInDb(tag)) { uploadBlock, block ->
                    Pair(uploadBlock, block)
                }
                .flatMap filter@{
                    val (uploadBlockInDb, blockInDb) = it
                    uploadBlockInDb.uploadStatus = 2
                    BlockUploadSource.uploadBlock(uploadBlockInDb).subscribe()
                    // A block with no uuid gets no operation submitted, and the stream ends empty
                    // after only the upload record is updated.
                    if (blockInDb.uuid.isNullOrEmpty()) {
                        return@filter Observable.empty<BlockDTO>()
                    } else {
                        blockInDb.uploadStatus = 2
                        // The operation result is mapped back to the block, so the stream emits
                        // the updated BlockDTO.
                        return@filter BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.uploadFailed(blockInDb).toOpListResult()).map {
                            return@map blockInDb
                        }
                    }
                }
                .subscribe()
        }
    }
}
