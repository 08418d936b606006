/*
 * Opens FileDisplayActivity from the card's video cover, passing the block's uuid and a one-item
 * list that describes the segment. Null fields fall back to defaults: an empty property id or url,
 * and a size of 0.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.file.FileDisplayActivity
import com.next.space.cflow.file.model.DisplayFileArgs
import com.next.space.cflow.table.bean.CollectionCoverInfo

import io.reactivex.rxjava3.functions.Consumer

internal class VideoPreviewClickConsumer(
    private val holder: BoardCellHolder,
    private val block: BlockDTO,
    private val coverInfo: CollectionCoverInfo?,
    private val segment: SegmentDTO
) : Consumer<View> {
    override fun accept(it: View) {
        FileDisplayActivity.launch(holder.itemView.context, block.uuid!!, arrayListOf(
            DisplayFileArgs(
                coverInfo?.propertyId ?: "",
                segment.url ?: "",
                segment.size ?: 0L,
                segment.text
            )
        ))
    }
}
