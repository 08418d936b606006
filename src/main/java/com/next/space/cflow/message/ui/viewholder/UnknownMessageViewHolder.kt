/*
 * Inflates the unknown-message item layout without attaching it to the parent and accepts message
 * data through IDataBinder, so lists can bind it like any other message row.
 */
package com.next.space.cflow.message.ui.viewholder

import android.view.ViewGroup
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.message.databinding.AdapterMessageItemUnknownBinding
import com.next.space.cflow.message.model.MessageVO

class UnknownMessageViewHolder(parent: ViewGroup) :
    ViewBindingHolder<AdapterMessageItemUnknownBinding>(
        AdapterMessageItemUnknownBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ), IDataBinder<MessageVO> {
    override fun bindData(item: MessageVO) {
        //TODO 未知消息类型
    }
}
