/*
 * Single shared consumer that opens whichever block it receives by posting an OpenPageEvent for
 * that block on RxBus.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.gallery

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

internal object CollectionViewGalleryCardExtItemHolderFooterPageOpener: Consumer<BlockDTO> {
  override fun accept(it: BlockDTO) { RxBus.postEvent(OpenPageEvent(it)) }
}
