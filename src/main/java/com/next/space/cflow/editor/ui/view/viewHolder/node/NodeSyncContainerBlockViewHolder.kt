/*
 * Binds a mind-map node for a sync container block and hands its content, line, add-button and
 * right-count views to the base holder. bindData runs the base binding first, then styles the
 * content text with the inherited color and a floor-based pixel size and caps its width. Nodes at
 * floor 2 or deeper get the mind-map node background. Blocks of type SYNC_REFERENCE have their
 * text replaced by a fixed string resource.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.databinding.NodeSyncContainerBlockItemBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

class NodeSyncContainerBlockViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>
) : NodeViewHolder(binding, node)  {

    /**
     * Lazy cast, so the binding must be a NodeSyncContainerBlockItemBinding or the first access
     * throws ClassCastException.
     */
    private val mBinding by lazy(mode = LazyThreadSafetyMode.NONE) {
        binding as NodeSyncContainerBlockItemBinding
    }

    override fun bindData() {
        super.bindData()
        mBinding.contentView.setTextColor(getTextColor())
        val textSize = getTextSize(node.floor)
        mBinding.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // matchConstraintMaxWidth only limits the view while its width is a match-constraint
        // dimension inside the ConstraintLayout.
        mBinding.contentView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            matchConstraintMaxWidth = 1080
        }
        // Floors 0 and 1 keep the background from the layout; only floor 2 and deeper get
        // bg_mind_map_node.
        if (node.floor > 1) {
            mBinding.contentView.setBackgroundResource(R.drawable.bg_mind_map_node)
        }
        val blockDTO = node.value
        if (blockDTO.type == BlockType.SYNC_REFERENCE) {
            mBinding.contentView.text =
                applicationContext.getString(R.string.nodesynccontainerblockviewholder_kt_str_0)
        }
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
