/*
 * Opens the parent page on each Unit it accepts by posting an OpenPageEvent on RxBus, and posts
 * nothing when the parent block is null.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.gallery

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewGalleryCardExtItemHolderParentPageClick(

  private val parent: BlockDTO?

): Consumer<Unit> {

  override fun accept(it: Unit) {
    parent?.also {
      RxBus.postEvent(OpenPageEvent(it))
    }
  }
}
