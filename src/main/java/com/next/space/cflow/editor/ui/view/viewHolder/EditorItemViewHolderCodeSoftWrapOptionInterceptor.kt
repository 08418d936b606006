package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockSheetOption
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.bindSwitchOption
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

/**
 * Wraps an optional interceptor and appends the soft wrap switch to the option sheet.
 */
class EditorItemViewHolderCodeSoftWrapOptionInterceptor(
    private val interceptor: DialogOptionInterceptor?,
    private val holder: EditorItemViewHolderCode,
) : DialogOptionInterceptor {
    override fun onInterceptOptions(
        sheet: BlockSheetOptionDialog,
        options: MutableList<BlockOptionEntry>
    ) {
        // The wrapped interceptor runs first, so soft wrap is added after its entries.
        interceptor?.onInterceptOptions(sheet, options)
        // 1. soft wrap switcher
        options.add(
            BlockOptionEntry(
                option = BlockSheetOption.SOFT_WRAP,
                iconSource = 0,
                title = applicationContext.getString(R.string.editor_block_option_soft_wrap),
                block = holder.itemData!!,
                bindRightImageView = { imageView ->
                    val isWrap = holder.itemData?.block?.data?.format?.codeWrap ?: true
                    bindSwitchOption(imageView, isWrap) {
                        // The new switch state is passed straight to the holder's soft wrap
                        // change.
                        holder.changeSoftWrap(it)
                    }
                },
                disableItemClick = false
            )
        )
    }
}
