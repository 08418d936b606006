package com.next.space.cflow.cloud.ui.fragment

import androidx.recyclerview.widget.RecyclerView

/**
 * Refreshes the empty state and the top menu whenever the file list gains or loses rows.
 */
internal class BaseCloudFragmentDataSizeObserver(
    private val fragment: BaseCloudFragment,
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        fragment.onDataSizeChange()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        fragment.onDataSizeChange()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        fragment.onDataSizeChange()
    }
}
