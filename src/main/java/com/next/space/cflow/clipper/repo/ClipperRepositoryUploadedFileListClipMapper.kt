package com.next.space.cflow.clipper.repo

import com.next.disk_provider.bean.UploadProgressTask
import com.next.space.cflow.clipper.model.ClipContent
import com.next.space.cflow.clipper.model.ClipItem

import io.reactivex.rxjava3.functions.Function

/**
 * Maps a list of [UploadProgressTask] results back into an updated [ClipItem].
 */
internal class ClipperRepositoryUploadedFileListClipMapper(private val clip: ClipItem) :
    Function<List<UploadProgressTask>, ClipItem> {
    /**
     * Replaces any previous content with a FileList holding the tasks in emission order; an empty
     * list still yields a FileList.
     */
    override fun apply(list: List<UploadProgressTask>): ClipItem =
        clip.copy(content = ClipContent.FileList(list))
}
