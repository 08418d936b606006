/*
 * On a click, launches FileDisplayActivity from the holder's context to show one file built from
 * the cover's segment, keyed by the block's uuid.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.gallery

import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.file.FileDisplayActivity
import com.next.space.cflow.file.model.DisplayFileArgs
import com.next.space.cflow.table.bean.CollectionCoverInfo
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewGalleryCardExtItemHolderVideoPreviewClick(

  private val holder: CollectionViewGalleryCardExtItemHolder,
  private val block: BlockDTO,
  private val coverInfo: CollectionCoverInfo,
  private val segment: SegmentDTO

): Consumer<View> {

  override fun accept(it: View) {
    FileDisplayActivity.launch(
      holder.context,
      block.uuid!!,
      arrayListOf(
        DisplayFileArgs(
          coverInfo.propertyId ?: "",
          segment.url ?: "",
          segment.size ?: 0L,
          segment.text
        )
      )
    )
  }
}
