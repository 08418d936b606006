/*
 * Renders a bulleted-list block as a row in a node tree, binding its layout through the base
 * NodeViewHolder. bindData sets padding by tree depth, picks the bullet icon from the node's list
 * format, and fills the rich text editor with the block's segments and unresolved discussions. The
 * overridden getters give the base class this layout's views. A node click runs the item listener
 * and then opens comments when any exist.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.tree.NodeModel
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ListFormat
import com.next.space.cflow.editor.databinding.NodeBulletListBlockItemBinding
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.dp

class NodeBulletListViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>
) : NodeViewHolder(binding, node) {

    var parentBlockType: BlockType = BlockType.TEXT
    /**
     * Cast once on first access. It throws if binding is not a NodeBulletListBlockItemBinding, and
     * it is unsynchronized, so it should only be touched from one thread.
     */
    private val mBinding by lazy(LazyThreadSafetyMode.NONE) { binding as NodeBulletListBlockItemBinding }

    override fun bindData() {
        super.bindData()
        // Width cap is 1080 minus twoMinHeight, set again on every bind.
        mBinding.editText.maxWidth = 1080 - twoMinHeight
        // Floor 0 is the root level and takes the root* paddings. Deeper nodes take the noe*
        // values, with a 5dp bullet offset and a 3dp comment offset instead of twoTopPadding and
        // 4dp.
        if (node.floor==0) {
            mBinding.contentView.setPadding(0, 0, rootPadding, 0)
            mBinding.nestedScrollView.setPadding(0, rootTopPadding, 0, rootTopPadding)
            mBinding.flPoint.setPadding(0, twoTopPadding, 0, 0)
            mBinding.flCommentText.setPadding(0, 4.dp, 0, 0)
        }else{
            mBinding.nestedScrollView.setPadding(0, noeTopPadding, 0, noeTopPadding)
            mBinding.contentView.setPadding(0, 0, noePadding, 0)
            mBinding.flPoint.setPadding(0, 5.dp, 0, 0)
            mBinding.flCommentText.setPadding(0, 3.dp, 0, 0)
        }
        // DISC gets the bulleted-list mipmap and CIRCLE the loop drawable. Any other format falls
        // to the square drawable.
        val drawable =
            when (node.bulletFormat) {
                ListFormat.DISC -> {
                    ContextCompat.getDrawable(
                        mBinding.root.context,
                        com.next.space.cflow.resources.R.mipmap.editor_icon_block_bulletedlist
                    )
                }
                ListFormat.CIRCLE -> {
                    ContextCompat.getDrawable(
                        mBinding.root.context,
                        com.next.space.cflow.resources.R.drawable.ic_page_project_list_loop
                    )
                }
                else -> {
                    ContextCompat.getDrawable(
                        mBinding.root.context,
                        com.next.space.cflow.resources.R.drawable.ic_page_project_list_square
                    )
                }
            }
        // If no drawable loads, the background set by an earlier bind stays in place.
        drawable?.let {
            mBinding.imPoint.background = it
        }
        val list = node.value.data?.segments
        // A missing uuid becomes an empty string and segments may be null. The mind-map hint
        // string is passed in for empty text.
        mBinding.editText.setSpanText(
            node.value.uuid ?: "",
            list,
            mSpanClickListener,
            node.value.notResolvedDiscussionsBlock,
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.editor_hint_text_mind_map)
        )
    }

    /**
     * The item listener fires first. The comment view is clicked only when the
     * unresolved-discussion list is non-null and non-empty.
     */
    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        val blockList = node.value.notResolvedDiscussionsBlock
        if ( blockList?.isNotEmpty() == true) {
            mBinding.commentText.performClick()
        }
    }
    /**
     * This getter and those below map the base class's view slots to this layout's views.
     */
    override fun getCommentView(): View {
        return mBinding.commentText
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun getCustomRichEditText(): CustomRichEditText {
        return mBinding.editText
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
