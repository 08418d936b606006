/*
 * Binds a mind-map node for a simple table block, styling its title with the inherited text color
 * and a pixel text size chosen from the node's floor. A node click first notifies the item click
 * listener. Then, if the block has unresolved comments, it also clicks the comment view so that
 * view's own handler runs.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.View
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.databinding.NodeSimpleTableItemBinding

class NodeSimpleTableViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>
) : NodeViewHolder(binding, node)  {

    /**
     * Cast lazily on first access, so the binding passed in must be a NodeSimpleTableItemBinding
     * or that access throws ClassCastException.
     */
    private val mBinding by lazy(mode = LazyThreadSafetyMode.NONE) {
        binding as NodeSimpleTableItemBinding
    }

    override fun bindData() {
        mBinding.tvSimpleTitle.setTextColor(getTextColor())
        val textSize = getTextSize(node.floor)
        mBinding.tvSimpleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        val blockDTO = node.value
        if (blockDTO.notResolvedCount > 0) {
            getCommentView().performClick()
            return
        }
    }

    override fun getCommentView(): View {
        return mBinding.commentText
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }
}
