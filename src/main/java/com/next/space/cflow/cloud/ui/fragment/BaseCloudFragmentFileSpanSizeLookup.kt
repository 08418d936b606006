package com.next.space.cflow.cloud.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager

import com.next.space.cflow.arch.widget.AutoFitGridLayoutManager
import com.next.space.cflow.editor.utils.getAdapterByItemPosition

/**
 * With several columns, file items take one cell each and items from any other adapter take the
 * full row.
 */
class BaseCloudFragmentFileSpanSizeLookup(
    private val manager: AutoFitGridLayoutManager,
    private val fragment: BaseCloudFragment,
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int) = when {
        // With one column every item takes one span.
        manager.spanCount == 1 -> 1

        fragment.concatAdapter.getAdapterByItemPosition(
            position
        ) == fragment.fileListAdapter -> 1

        else -> manager.spanCount
    }
}
