package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.editor.utils.BlockFocusUtils
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Pair

/**
 * 合并后的处理函数
 */
internal class BaseEditorBlockViewHolderMergedBlockFocuser(private val holder: BaseEditorBlockViewHolder) : Consumer<Pair<String, Int?>> {
    /**
     * Focus is saved against the adapter's current container before scrolling, so the merged block
     * keeps the caret at the position the merge reported.
     */
    override fun accept(it: Pair<String, Int?>) {
        BlockFocusUtils.saveFocus(it.first, holder.adapter.lastContainerId)
        holder.adapter.locationIndex(it.second)
    }

}
