/*
 * Glide listener for a gallery card cover that calls the binding's setVideoPreview with the cover
 * info, holder and block on both failure and success. A failed load passes false and, for
 * file-preview covers, first hands the segment URL to FilePreviewProcess.setOssName. A successful
 * load passes true only for video covers.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.gallery

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.cloud.ui.operation.FilePreviewProcess
import com.next.space.cflow.editor.databinding.LayoutGalerryCardBinding
import com.next.space.cflow.table.bean.CollectionCoverInfo

class CollectionViewGalleryCardExtItemHolderCoverImageListener(

  private val coverInfo: CollectionCoverInfo,
  private val binding: LayoutGalerryCardBinding,
  private val holder: CollectionViewGalleryCardExtItemHolder,
  private val block: BlockDTO

): RequestListener<Drawable> {

  override fun onLoadFailed(
    e: GlideException?,
    model: Any?,
    target: Target<Drawable>,
    isFirstResource: Boolean
  ): Boolean {

    if(coverInfo.type == CollectionCoverInfo.Type.FILE_PREVIEW) {
      (coverInfo.obj as? SegmentDTO)?.also {
        FilePreviewProcess.setOssName(it.url ?: "")
      }
    }

    // with(holder) puts the holder's members in scope for the setVideoPreview call, and the
    // labelled this makes this listener's binding the receiver.
    with(holder) {
      this@CollectionViewGalleryCardExtItemHolderCoverImageListener.binding.setVideoPreview(coverInfo, holder, block, false)
    }
    // Returning false leaves the failure to Glide's normal handling of the target.
    return false
  }

  override fun onResourceReady(
    resource: Drawable,
    model: Any,
    target: Target<Drawable>?,
    dataSource: DataSource,
    isFirstResource: Boolean
  ): Boolean {

    with(holder) {
      this@CollectionViewGalleryCardExtItemHolderCoverImageListener.binding.setVideoPreview(coverInfo, holder, block, coverInfo.type == CollectionCoverInfo.Type.Video)
    }
    // Returning false lets Glide set the loaded drawable on the target as usual.
    return false
  }
}
