package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.BlockItem
import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.utils.BlockFocusUtils
import io.reactivex.rxjava3.functions.Consumer

internal class BlocksBatchOperationSyncBlockFocusRestorer(
    private val list: List<BlockDTO>,
    private val adapter: BaseBlockAdapter,
    private val item: BlockItem
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        // An empty list saves focus with an empty uuid.
        BlockFocusUtils.saveFocus(list.firstOrNull()?.uuid ?: "", adapter.lastContainerId)
        // Int.MAX_VALUE asks for the last position; the flag is true only when the chosen item has
        // text.
        adapter.locationIndex(Int.MAX_VALUE, TextUtils.isEmpty(item.text).not())
    }
}
