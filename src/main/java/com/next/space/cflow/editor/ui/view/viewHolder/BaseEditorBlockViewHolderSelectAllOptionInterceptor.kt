package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import com.next.space.cflow.editor.ui.dialog.info.SheetList
import com.next.space.cflow.editor.ui.dialog.info.toOptionEntry
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor

class BaseEditorBlockViewHolderSelectAllOptionInterceptor(
        private val item: BlockResponse,
        private val optionInterceptor: DialogOptionInterceptor?,
) : DialogOptionInterceptor {
    override fun onInterceptOptions(
            dialog: BlockSheetOptionDialog,
            options: MutableList<BlockOptionEntry>,
    ) {
        // "Select all" goes right after the "Move" option, if present
        var insertIndex = options.indexOfFirst { it.option == BlockSheetOption.MOVE }
        // If there is no MOVE option, SELECT_ALL is not added at all; it never goes at the end.
        if (insertIndex >= 0) {
            options.add(insertIndex + 1, SheetList.SELECT_ALL.toOptionEntry(item))
        }
        // The wrapped interceptor runs after the insertion, so it sees SELECT_ALL and may move or
        // remove it.
        optionInterceptor?.onInterceptOptions(dialog, options)
    }
}
