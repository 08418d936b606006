/*
 * Displays a numbered-list node in the node tree. bindData runs the base binding, picks paddings
 * by whether the node is the root (floor 0), loads the block's rich-text segments and unresolved
 * discussions into the editor, and writes the number label from nodeIndex in the node's
 * orderListFormat. A click forwards to the item callback and, when discussions are open, also
 * clicks the comment view. The getters give the base class the views of this layout.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.tree.NodeModel
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.OrderListFormat
import com.next.space.cflow.editor.databinding.NodeNumlistBlockItemBinding
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.utils.toLetters
import com.next.space.cflow.editor.utils.toRoman
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.dp

class NodeNumListViewHolder: NodeViewHolder {
    private lateinit var mBinding: NodeNumlistBlockItemBinding
    var parentBlockType: BlockType = BlockType.TEXT
    override lateinit var binding: ViewBinding
    override lateinit var node: NodeModel<BlockDTO>

    constructor(binding: ViewBinding, node: NodeModel<BlockDTO>): super(binding = binding, node = node) {
        this.binding = binding
        this.node = node
        // The cast fails with ClassCastException unless the binding is a
        // NodeNumlistBlockItemBinding.
        this.mBinding = this.binding as NodeNumlistBlockItemBinding
    }

    override fun bindData() {
        super.bindData()
        val entity = node.value as BlockDTO
        val type = entity.type

        // Caps text width at 1080 px minus twoMinHeight, the same pixel limit as the other
        // node holders.
        mBinding.text.maxWidth = 1080 - (twoMinHeight)

        // The root uses rootPadding and rootTopPadding with 5dp above the comment frame, while
        // deeper nodes use noePadding and noeTopPadding with 3dp. The number frame is the reverse:
        // the root gets noeTopPadding and other nodes get 5dp.
        if (node.floor == 0) {//rootNode
            mBinding.contentView.setPadding(0, 0, rootPadding, 0)
            mBinding.nestedScrollView.setPadding(0, rootTopPadding, 0, rootTopPadding)
            mBinding.flNum.setPadding(0, noeTopPadding, 0, 0)
            mBinding.flCommentText.setPadding(0, 5.dp, 0, 0)
        } else {
            mBinding.contentView.setPadding(0, 0, noePadding, 0)
            mBinding.nestedScrollView.setPadding(0, noeTopPadding, 0, noeTopPadding)
            mBinding.flNum.setPadding(0, 5.dp, 0, 0)
            mBinding.flCommentText.setPadding(0, 3.dp, 0, 0)
        }

        // A null uuid is passed as an empty string and segments may be null. The hint string goes
        // to the editor together with the span click listener and the list of unresolved
        // discussions.
        mBinding.text.setSpanText(
            entity.uuid ?: "",
            entity.data?.segments,
            mSpanClickListener,
            node.value.notResolvedDiscussionsBlock,
            getApplicationContext().getString(R.string.editor_hint_text_mind_map)
        )
        mBinding.tvNum.text = getNum()
    }

    /**
     * LETTERS and ROMAN convert nodeIndex with toLetters and toRoman. Any other format, null
     * included, uses plain digits, so nodeIndex 3 gives "3.". Every branch adds a trailing dot.
     */
    private fun getNum():String {
        when (node.orderListFormat) {
            OrderListFormat.LETTERS -> {
                return "${node.nodeIndex.toLetters()}."
            }

            OrderListFormat.ROMAN -> {
                return "${node.nodeIndex.toRoman()}."
            }

            else -> {
                return "${node.nodeIndex}."
            }
        }


    }

    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        // The comment view is clicked only when the unresolved-discussion list is non-null and
        // non-empty. Otherwise a click only runs the item callback.
        if (!node.value.notResolvedDiscussionsBlock.isNullOrEmpty()) {
            mBinding.commentText.performClick()
        }
    }


    /**
     * These getters return views of this layout for the base class to use, such as the comment,
     * line, add button and node-count views.
     */
    override fun getCommentView(): View = mBinding.commentText

    override fun getContentView(): View {
        return mBinding.contentView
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
