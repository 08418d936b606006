/*
 * Base for holders that render a block mentioned in a message: it unwraps the block from the
 * message and hands it to the subclass.
 */
package com.next.space.cflow.message.ui.viewholder.block

import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.message.model.Mentioned
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.ui.viewholder.IDataBinder
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder

abstract class BaseBlockViewHolder<VB : ViewBinding>(binding: VB) :
    ViewBindingHolder<VB>(binding),
    IDataBinder<MessageVO> {

    /**
     * Only the first edit counts; if it is not a Mentioned or has no block, nothing is bound.
     */
    final override fun bindData(item: MessageVO) {
        val edit = item.edits?.firstOrNull()
        if (edit is Mentioned) {
            edit.block?.let {
                bindData(it)
            }
        }
    }

    abstract fun bindData(item: BlockDTO)
}
