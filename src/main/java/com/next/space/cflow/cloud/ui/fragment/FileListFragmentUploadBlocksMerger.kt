package com.next.space.cflow.cloud.ui.fragment

import android.project.com.editor_provider.model.firstFileIndex
import android.project.com.editor_provider.model.uploadStatus
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.upload.UploadManager
import io.reactivex.rxjava3.functions.Function

/**
 * 上传任务块合入子块列表
 * 未设置上传状态的块补为 2, 按上传任务顺序排序后插入到子块列表第一个文件块的位置
 *
 * @param triple 原始三元组
 */
internal class FileListFragmentUploadBlocksMerger(
    private val triple: Triple<BlockDTO, List<BlockDTO>, MutableList<BlockDTO>>
) : Function<MutableList<BlockDTO>, Triple<BlockDTO, List<BlockDTO>, MutableList<BlockDTO>>> {
    override fun apply(list: MutableList<BlockDTO>): Triple<BlockDTO, List<BlockDTO>, MutableList<BlockDTO>> {
        // A null upload status is filled in with 2 on the block itself before the blocks are
        // merged.
        list.forEach {
            if (it.uploadStatus == null) {
                it.uploadStatus = 2
            }
        }
        if (list.isNotEmpty()) {
            val uuidIndex = UploadManager.getUploadTaskList().let { tasks -> synchronized(tasks) { tasks.map { it.key } } }
            // 按 uuid 在上传任务中的顺序排序, 缺失 uuid 时按空字符串查找
            list.sortBy { uuidIndex.indexOf(it.uuid ?: "") }
            // The third list of the shared triple is changed in place and returned; the upload
            // blocks are inserted starting at the first file's index.
            triple.third.addAll(triple.third.firstFileIndex, list)
        }
        return triple
    }
}
