/*
 * Renders a folder block as a tree row showing its icon, child count and underlined display title,
 * and opens the folder's page when tapped. bindData fills the views from node.value; the click
 * goes through onNodeClickListener, which calls the item listener and then posts an OpenPageEvent
 * on RxBus.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.View
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.databinding.NodeFolderBlockItemBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.bus.RxBus
import kotlin.LazyThreadSafetyMode

class NodeFolderViewHolder(override var binding: ViewBinding, override var node: NodeModel<BlockDTO>) :
    NodeViewHolder(binding, node) {

    /**
     * Cast on first use without locking; throws ClassCastException if the binding is not a
     * NodeFolderBlockItemBinding.
     */
    private val mBinding: NodeFolderBlockItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        binding as NodeFolderBlockItemBinding
    }

    override fun bindData() {
        val value = node.value as BlockDTO

        mBinding.blockIcon.alpha = 1f
        mBinding.blockIcon.setIcon(value)

        // Counts direct sub-nodes, 0 when the list is null; for example, three children format the
        // string resource with "3".
        mBinding.tvSize.text =
            getApplicationContext().getString(R.string.target_item_content_count, (value.subNodes?.size?:0).toString())

        mBinding.tvName.text = getUnderLineText(value.getDisplayTitle())

        mBinding.tvName.setTextColor(getTextColor())
        mBinding.tvSize.setTextColor(getTextColor(R.color.text_color_4))

        // Title size follows the node's floor in the tree.
        val textSize = getTextSize(node.floor)

        mBinding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        mBinding.contentView.setOnClickListener {
            onNodeClickListener()
        }
    }

    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        node.value.let {
            val event = OpenPageEvent(it as BlockDTO)
            RxBus.postEvent(event)
        }
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }
}
