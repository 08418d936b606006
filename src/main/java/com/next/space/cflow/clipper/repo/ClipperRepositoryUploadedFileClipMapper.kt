package com.next.space.cflow.clipper.repo

import com.next.disk_provider.bean.UploadProgressTask
import com.next.space.cflow.clipper.model.ClipContent
import com.next.space.cflow.clipper.model.ClipItem

import io.reactivex.rxjava3.functions.Function

/**
 * Maps an [UploadProgressTask] back into an updated [ClipItem] with the
 * task's [ClipContent.File.objectKey].
 */
internal class ClipperRepositoryUploadedFileClipMapper(private val clip: ClipItem) :
    Function<UploadProgressTask, ClipItem> {
    override fun apply(task: UploadProgressTask): ClipItem {
        // Throws ClassCastException unless the clip holds File content, so only file clips may
        // reach this mapping.
        val originalFile = clip.content as ClipContent.File
        // Only the uploaded object key (ossName) changes; every other field of the clip and its file content is kept.
        return clip.copy(content = originalFile.copy(ossName = task.objectKey))
    }
}
