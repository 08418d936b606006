/*
 * Starts a drag of the card on a long-click signal: each Unit it accepts calls blockViewStartDrag
 * with the item's row block and the card's root view.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.gallery

import com.next.space.cflow.editor.databinding.LayoutGalerryCardBinding
import com.next.space.cflow.editor.ui.gesture.blockViewStartDrag
import com.next.space.cflow.table.bean.GalleryCollectionViewItem
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewGalleryCardExtItemHolderLongClickDragStarter(

  private val item: GalleryCollectionViewItem,
  private val binding: LayoutGalerryCardBinding

): Consumer<Unit> {

  override fun accept(it: Unit) = blockViewStartDrag(item.rowBlock, binding.root)
}
