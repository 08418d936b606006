/*
 * Prepares an upload block from a picked file and saves it. apply fills in the block's size, name
 * segments, image size, local preview uri, extension, upload status and timestamps. It then
 * inserts the block locally and submits the resulting operations for the current space. The result
 * is mapped through UploadResultMapper.
 */
package com.next.space.cflow.editor.html

import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.uploadingFile
import android.project.com.editor_provider.model.toSegment

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.ImageUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.db.BlockUploadSource
import com.next.space.cflow.editor.ui.activity.helper.getExtension

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class UploadBlockMapper<T,R>(private val currentBlock: BlockDTO): Function< DocumentFile , ObservableSource<out DocumentFile>> {
    /**
     * Changes the shared currentBlock in place before the insert, so the stored record already
     * carries these values. When data is null, only the block-level fields are set.
     */
    override fun apply(file: DocumentFile): ObservableSource<out DocumentFile> {
        // 1. 使用 ImageUtils 获取图片尺寸
        val frameSize = ImageUtils.getFrameSize(file)

        // 2. 设置图片参数
        currentBlock.data?.size = file.length()
        currentBlock.data?.segments = file.name.toSegment()
        currentBlock.data?.width = frameSize.width
        currentBlock.data?.height = frameSize.height

        // 3. 设置上传状态（显示本地预览）
        currentBlock.uploadingFile = file.uri.toString()
        currentBlock.data?.extName = file.getExtension()
        currentBlock.uploadStatus = 1

        // 4. 设置时间戳
        currentBlock.createdAt = System.currentTimeMillis()
        // This is read separately from createdAt, so the two times can differ slightly.
        currentBlock.updatedAt = System.currentTimeMillis()

        // 5. 插入本地数据库并提交到服务器
        return BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockUploadSource
                .insert(currentBlock)
                .flatMap(UploadInsertMapper(currentBlock))
                .toOpListResult()
        ).map(UploadResultMapper(file))//返回上传文件信息
    }
}
