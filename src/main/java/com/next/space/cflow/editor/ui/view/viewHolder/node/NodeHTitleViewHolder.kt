/*
 * Tree row for a block whose text is rendered as rich span segments, marked with the block's
 * unresolved discussions. The base NodeViewHolder reaches this row's text, comment, line, add
 * button and count views through the overridden getters. Tapping the row calls the item listener
 * and, if unresolved discussions exist, simulates a click on the comment view.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.tree.NodeModel
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.cflow.editor.databinding.NodeHTitleBlockItemBinding
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import kotlin.LazyThreadSafetyMode

class NodeHTitleViewHolder(override var binding: ViewBinding, override var node: NodeModel<BlockDTO>) :
    NodeViewHolder(binding, node) {

    /**
     * Lazily cast without locking; fails if the binding is another type.
     */
    private val mBinding: NodeHTitleBlockItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        binding as NodeHTitleBlockItemBinding
    }

    override fun bindData() {
        // Base binding runs first, then the span text is set from the block's segments; a null
        // uuid passes as an empty string.
        super.bindData()
        mBinding.text.setSpanText(node.value.uuid ?: "", node.value.data?.segments, mSpanClickListener, node.value.notResolvedDiscussionsBlock)
    }

    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        val discussions: Collection<DiscussionDTO>? = node.value.notResolvedDiscussionsBlock
        if (discussions != null && discussions.isNotEmpty()) {
            mBinding.commentText.performClick()
        }
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun getCommentView(): View {
        return mBinding.commentText
    }

    override fun getCustomRichEditText(): CustomRichEditText {
        return mBinding.text
    }

    override fun getLineView(): View {
        return mBinding.line
    }

    override fun getAddNodeView(): View {
        return mBinding.btnAdd
    }

    override fun getNodeCountView(): TextView {
        return mBinding.tvNodeRightCount
    }
}
