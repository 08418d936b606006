/*
 * Binds a mind-map node for a text block to a rich edit text inside a nested scroll view, and
 * supplies those views plus the layout's content, comment, line, add and count views to the base
 * holder. bindData runs the base binding, caps the editor width, sets paddings and then fills the
 * editor. The editor receives the block's segments, its unresolved discussions, the span click
 * listener and a placeholder hint. Padding depends on two things: whether the node is the root
 * (floor 0), and whether unresolved comments mean a comment bubble needs room at the end.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.tree.NodeModel
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.databinding.NodeTextBlockItemBinding
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

class NodeTextBlockViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>
) : NodeViewHolder(binding, node) {

    /**
     * Public and cast lazily, so the binding must be a NodeTextBlockItemBinding or the first
     * access throws ClassCastException.
     */
    val mBinding by lazy(mode = LazyThreadSafetyMode.NONE) { binding as NodeTextBlockItemBinding }

    override fun bindData() {
        super.bindData()
        val blockDTO = node.value
        // Text width is 1080 px minus twoMinHeight. For example, a result of 80 leaves 1000
        // px for the text.
        mBinding.editText.maxWidth = 1080 - twoMinHeight
        // Every path through setContentViewPadding sets the scroll view, edit text and content
        // view padding, so a recycled holder keeps no values from a bind at another floor or
        // comment state.
        setContentViewPadding()
        // A null uuid is passed as an empty block id, and a block without data passes null
        // segments.
        mBinding.editText.setSpanText(
            blockId = blockDTO.uuid ?: "",
            segments = blockDTO.data?.segments,
            spanClick = mSpanClickListener,
            blockDiscussion = blockDTO.notResolvedDiscussionsBlock,
            placeholderText = applicationContext.getString(R.string.editor_hint_text_mind_map)
        )
    }

    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        val blockDTO = node.value
        // With a count of 1 or more, the comment view's click handler runs after the listener;
        // with 0, only the listener runs.
        if (blockDTO.notResolvedCount > 0) {
            mBinding.commentText.performClick()
            return
        }
    }

    override fun getCustomRichEditText(): CustomRichEditText {
        return mBinding.editText
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun getCommentView(): View {
        return mBinding.commentText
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


    override fun getNestedScrollView(): NestedScrollView {
        return mBinding.nestedScrollView
    }

    /**
     * 设置ContentView及EditText的Padding值
     */
    private fun setContentViewPadding() {
        // The padding depends on two inputs, read once here: the floor and the unresolved comment
        // count.
        val blockDTO = node.value
        val notResolvedCount = blockDTO.notResolvedCount
        // The root uses rootTopPadding and rootPadding, and every other floor uses twoTopPadding
        // and twoPadding. For example, a root with 2 unresolved comments gets start-only padding
        // on the edit text and rootPadding at the end of the content view.
        if (node.floor == 0) {
            mBinding.nestedScrollView.setPadding(
                0,
                rootTopPadding,
                0,
                rootTopPadding
            )
            if (notResolvedCount == 0) {
                //没有评论气泡，EditText左右都有padding
                mBinding.editText.setPadding(rootPadding, 0, rootPadding, 0)
                getContentView().setPadding(0, 0, 0, 0)
                return
            }
            //有评论气泡，需要特殊设置
            mBinding.editText.setPadding(rootPadding, 0, 0, 0)
            // In the bubble case the end inset moves from the edit text to the content view, and
            // each path returns so the non-root settings below never overwrite it.
            getContentView().setPadding(0, 0, rootPadding, 0)
            return
        }
        // Only non-root nodes reach this point, since both root branches return above.
        mBinding.nestedScrollView.setPadding(
            0,
            twoTopPadding,
            0,
            twoTopPadding
        )
        // Any nonzero count counts as a bubble here, which matches the root branch's test of count
        // == 0.
        if (notResolvedCount != 0) {
            //有评论气泡，需要特殊设置
            mBinding.editText.setPadding(twoPadding, 0, 0, 0)
            // The content view gets its end padding only when a bubble is shown; the no-bubble
            // path below resets it, so a recycled view keeps no earlier end padding.
            this@NodeTextBlockViewHolder.getContentView()
                .setPadding(0, 0, twoPadding, 0)
            return
        }
        //没有评论气泡，EditText左右padding都是getTwoPadding
        mBinding.editText.setPadding(
            twoPadding,
            0,
            twoPadding,
            0
        )
        getContentView().setPadding(0, 0, 0, 0)
    }
}
