package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.GuideHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * After a copy, focuses the last new block with the cursor at the end of its title, and marks a
 * guide step when a sync reference was created.
 */
internal class BlockPasteOperationCopiedBlockFocuser(private val adapter: BaseBlockAdapter?) :
    Consumer<List<BlockDTO>> {
    override fun accept(newBlocks: List<BlockDTO>) {
        val block = newBlocks.firstOrNull { it.type == BlockType.SYNC_REFERENCE }
        adapter?.apply {
            // For an empty list, index is null and no focus is saved.
            val index = newBlocks.lastOrNull()?.let {
                BlockFocusUtils.saveFocus(it.uuid ?: "")
                // Cursor index is the title length, e.g. a title "Notes" gives 5.
                it.data?.segments.toTitle().length
            }
            locationIndex(index)
        }
        block?.let {
            GuideHelper.complete("bb67a765-a7f0-442f-9263-377eea2c8082")
        }
    }
}
