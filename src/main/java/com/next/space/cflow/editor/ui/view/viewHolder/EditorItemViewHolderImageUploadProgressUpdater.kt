package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.currentSize
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.upload.UploadTask

// 上传进度变化时更新块的大小与当前进度
internal class EditorItemViewHolderImageUploadProgressUpdater(
  private val item: BlockDTO,
  private val image: EditorItemViewHolderImage
) : suspend (UploadTask) -> Unit {
  /**
   * Writes upload progress straight into the block data: the total as its size, the current bytes
   * as current size, then redraws progress.
   */
  override suspend fun invoke(task: UploadTask) {
    item.data?.size = task.total
    item.currentSize = task.current
    image.updateProgress()
  }
}
