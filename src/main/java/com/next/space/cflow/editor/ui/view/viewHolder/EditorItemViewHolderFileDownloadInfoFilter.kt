package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.FileDownloadInfo
import com.next.space.cflow.arch.commons.generalGetOssName

import io.reactivex.rxjava3.functions.Predicate

/**
 * Matches download events to this block by comparing OSS names, so events for other files are
 * filtered out.
 */
internal class EditorItemViewHolderFileDownloadInfoFilter(private val item: BlockDTO) : Predicate<FileDownloadInfo> {
    override fun test(it: FileDownloadInfo): Boolean {
        return it.ossName == item.generalGetOssName()
    }
}
