package com.next.space.cflow.table.ui.dialog

import com.next.disk_provider.UploadTablePO
import com.next.space.block.model.FileStorageType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.table.bean.FileManageVO

import io.reactivex.rxjava3.functions.Function

internal class FileManagerDialogFragmentFileListMerger(private val serverList:List<FileManageVO>?) : Function<List<UploadTablePO>, List<FileManageVO>> {
    override fun apply(t: List<UploadTablePO>): List<FileManageVO> {
        // Throws if serverList is null; the server entries come first, followed by local upload
        // records.
        val lst = serverList!!.toMutableList()
        lst.addAll(t.map {
            // The zero and one hundred values are passed positionally; their meaning is defined by
            // FileManageVO.
            FileManageVO(it.status, 0L, 100L, SegmentDTO().apply {
            text = it.fileName
            type = TextType.Url
            url = it.filePath
            size = it.fileSize
            width = it.width
            height = it.height
            fileStorageType = FileStorageType.INTERNAL
            // Keeps the record's tag so the built entry can be matched back to its upload.
            memoryTag = it.tag
        })
        })
        return lst
    }
}
