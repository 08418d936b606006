package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.ui.adapter.GuestsAdapter
import com.next.space.cflow.user.databinding.AdapterGuestsItemBinding
import com.next.space.cflow.user.model.GuestsVO
import com.zenrorel.view.recyclerview.adapter.BaseAdapter

import io.reactivex.rxjava3.functions.Consumer

/**
 * Removes the row at the index captured when the item was clicked.
 */
class WorkspaceGuestsFragmentDeletedGuestRemover(
    private val adapter: GuestsAdapter,
    private val index: Int
) : Consumer<Boolean> {
    /**
     * The row is removed whatever Boolean value arrives.
     */
    override fun accept(it: Boolean) {
        adapter.removeItem(index)
    }
}
