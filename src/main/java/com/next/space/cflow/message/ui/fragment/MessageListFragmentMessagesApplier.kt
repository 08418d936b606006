/*
 * Puts converted messages into the fragment's adapter, either appending a page or replacing
 * everything, and then shows the empty view only when the adapter holds no items.
 */
package com.next.space.cflow.message.ui.fragment

import androidx.core.view.isVisible

import com.next.space.cflow.message.model.MessageVO

import io.reactivex.rxjava3.functions.Consumer

internal class MessageListFragmentMessagesApplier(
    private val loadMore: Boolean,
    private val fragment: MessageListFragment
) : Consumer<List<MessageVO>> {
    override fun accept(messages: List<MessageVO>) {
        if (loadMore) {
            // The old size is taken before appending, so with 20 items and 10 new ones the
            // inserted range is positions 20 to 29.
            val pos = fragment.adapter.data.size
            fragment.adapter.data += messages
            fragment.adapter.notifyItemRangeInserted(pos, messages.size)

        } else {
            fragment.adapter.data = messages
            fragment.adapter.notifyDataSetChanged()
        }
        fragment.binding.emptyView.isVisible = fragment.adapter.data.isEmpty()
    }
}
