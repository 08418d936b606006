package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockSheetOption
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.functions.Function

/**
 * Filters the option list in place and returns the same list, so callers downstream see the edited
 * entries rather than a copy.
 */
internal class BlockSheetOptionDialogUnSyncOptionRemover(
    private val dialog: BlockSheetOptionDialog,
    private val options: MutableList<BlockOptionEntry>,
) : Function<Boolean, MutableList<BlockOptionEntry>> {
    override fun apply(it: Boolean): MutableList<BlockOptionEntry> {
        // Un-sync is only offered for a sync container when the flag allows it
        if (dialog.block.block.type == BlockType.SYNC_CONTAINER && !it) {
            // Every entry whose option is UN_SYNC is dropped; a list without one is left
            // unchanged.
            options.removeAll { it.option == BlockSheetOption.UN_SYNC }
        }
        return options
    }

}
