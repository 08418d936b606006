/*
 * Opens the card's row page: each view event it accepts posts an OpenPageEvent for the item's row
 * block on RxBus.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.gallery

import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View
import com.next.space.cflow.table.bean.GalleryCollectionViewItem
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewGalleryCardExtItemHolderCardClick(

  private val item: GalleryCollectionViewItem

): Consumer<View> {

  override fun accept(it: View) { RxBus.postEvent(OpenPageEvent(item.rowBlock)) }
}
