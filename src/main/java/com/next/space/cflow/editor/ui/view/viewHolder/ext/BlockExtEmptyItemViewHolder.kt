/*
 * Sizes an otherwise empty row to the height carried in the block's blockExtData, so it only
 * reserves vertical space.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup
import com.next.space.cflow.editor.ui.adapter.BlockAdapter

/**
 * 提供内容高度占位，高度取自 blockExtData。
 */
class BlockExtEmptyItemViewHolder(adapter: BlockAdapter, parent: ViewGroup) : BlockExtItemViewHolder(adapter, parent) {

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // A null or non-Int blockExtData falls back to 0, collapsing the row, and the value is
        // used as a pixel height.
        rootViewGroup.layoutParams.height = item.blockExtData as? Int ?: 0
    }
}
