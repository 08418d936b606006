/*
 * Binds a tree node for a column-layout block. It applies the shared text color and a floor-based
 * size to its label and exposes the content, line, add and count views to the base class. bindData
 * does not call super.bindData(), so only this styling runs.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.databinding.NodeColumnBlockItemBinding

/**
 * 分栏布局
 */
class NodeColumnViewHolder(override var binding: ViewBinding, override var node: NodeModel<BlockDTO>) : NodeViewHolder(binding, node){

    /**
     * Lazy cast; the holder must receive a NodeColumnBlockItemBinding, or the first access throws
     * ClassCastException.
     */
    private val mBinding:NodeColumnBlockItemBinding by lazy {
        binding as NodeColumnBlockItemBinding
    }

    override fun bindData() {

        mBinding.tvContent.setTextColor(getTextColor())
        //设置对应的字体大小
        val textSize = getTextSize(node.floor)
        mBinding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    override fun getContentView(): View {
        return mBinding.contentView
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
