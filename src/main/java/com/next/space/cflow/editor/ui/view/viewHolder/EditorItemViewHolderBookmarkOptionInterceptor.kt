package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockSheetOption
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor

/**
 * Wraps another interceptor so filtering by bookmark content runs first and the wrapped one sees
 * only the remaining options.
 */
class EditorItemViewHolderBookmarkOptionInterceptor(val optionInterceptor: DialogOptionInterceptor?, val notEmpty: Boolean) : DialogOptionInterceptor {
    override fun onInterceptOptions(dialog: BlockSheetOptionDialog, options: MutableList<BlockOptionEntry>) {
        // Filtering before delegating keeps the wrapped interceptor from re-adding or acting on
        // options this one removes.
        options.retainAll { option -> keepOption(notEmpty, option) }
        optionInterceptor?.onInterceptOptions(dialog, options)
    }

    // Link and caption options are only offered when the bookmark has content
    private fun keepOption(
        notEmpty: Boolean,
        option: BlockOptionEntry
    ): Boolean {
        return when (option.option) {
            BlockSheetOption.COPY_LINK,
            BlockSheetOption.ADD_CAPTION -> {
                notEmpty
            }

            else -> true
        }
    }

}
