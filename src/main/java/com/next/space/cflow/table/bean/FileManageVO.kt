/*
 * View object for the file management screen that pairs a segment with mutable upload status and
 * progress counters.
 */
package com.next.space.cflow.table.bean

import com.next.disk_provider.BaseUploadTablePO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.zenrorel.utils.FileUtils

/**
 * 文件管理界面的视图对象
 */
class FileManageVO(var status: BaseUploadTablePO.UploadStatus, var current: Long, var total: Long, val segmentDTO: SegmentDTO) {
    /**
     * Derived from the extension of the segment URL on first read, then cached for later reads.
     */
    val type by lazy { FileTypeUtils.getFileType(FileUtils.getFileExtension(segmentDTO.url), null) }
}
