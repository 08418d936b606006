/*
 * Click handler that posts an OpenPageEvent for the item's block on RxBus, so the page opens only
 * where a subscriber handles that event.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewMenuExtItemHolderOpenPageClick(
    private val item: BlockResponse
) : Consumer<View> {

    override fun accept(it: View) {
        val event = OpenPageEvent(item.block)
        RxBus.postEvent(
            event
        )
    }
}
