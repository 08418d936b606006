/*
 * Glide listener for a card cover that, after each load ends, calls back into the holder's
 * loadCoverImageSetVideoPreview with the cover info and the block. On success the last argument is
 * true only for a Video cover, and on failure it is always false.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.cloud.ui.operation.FilePreviewProcess
import com.next.space.cflow.table.bean.CollectionCoverInfo

class CoverLoadListener(
    private val coverInfo: CollectionCoverInfo?,
    private val holder: BoardCellHolder,
    private val block: BlockDTO
) : RequestListener<Drawable> {

    /**
     * Before the holder is told, a FILE_PREVIEW cover whose obj is a SegmentDTO passes its url to
     * FilePreviewProcess.setOssName, or an empty string if the url is null.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // 加载失败
        if (coverInfo?.type == CollectionCoverInfo.Type.FILE_PREVIEW) {
            (coverInfo.obj as? SegmentDTO)?.let { segment ->
                FilePreviewProcess.setOssName(segment.url ?: "")
            }
        }

        holder.loadCoverImageSetVideoPreview(coverInfo, block, false)
        return false // 返回false让Glide继续处理错误
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // 加载成功
        holder.loadCoverImageSetVideoPreview(coverInfo, block, coverInfo?.type == CollectionCoverInfo.Type.Video)
        return false // 返回false让Glide继续处理资源
    }
}
