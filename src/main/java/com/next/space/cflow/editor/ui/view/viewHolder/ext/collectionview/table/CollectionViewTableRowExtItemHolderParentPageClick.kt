/*
 * Turns a click into an OpenPageEvent for the stored parent block, posted on RxBus; when parent is
 * null the click does nothing.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewTableRowExtItemHolderParentPageClick(
    private val parent: BlockDTO?
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        val dto = parent
        if (dto != null) {
            RxBus.postEvent(OpenPageEvent(dto))
        }
    }
}
