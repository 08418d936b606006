/*
 * Binds a mind-map node whose block is a toggle list. The shared base binding runs first, then
 * this class applies floor-specific paddings and text size, the block's text segments with a hint,
 * and a down or right arrow chosen by the block's open state. The accessor overrides give the base
 * class the views from the toggle-list layout, and its comment, color, size and caption steps act
 * on those views.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.graphics.drawable.Drawable
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.tree.NodeModel
import android.view.View
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.viewbinding.ViewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.editor.databinding.NodeToggleListBlockItemBinding
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.getDp

class NodeToggleListViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>

) : NodeViewHolder(binding, node) {
    /**
     * Cast once at construction, so a binding of any other layout type throws here.
     */
    private val mBinding = binding as NodeToggleListBlockItemBinding

    override fun bindData() {
        // Runs first so that the sizes and texts set below replace what the base steps applied.
        super.bindData()

        // The width cap is 1080 minus the pixel value of getDp(110).
        mBinding.text.maxWidth = 1080 - twoMinHeight


        // Only floors 0 and 1 get paddings and an sp text size here. Deeper floors keep the pixel
        // size chosen by getTextSize(node.floor) and whatever paddings the views already hold.
        if (node.floor == 0) {
            mBinding.contentView.setPadding(0, 0, rootPadding, 0)
            mBinding.text.textSize = 20f
            mBinding.nestedScrollView.setPadding(0, rootTopPadding, 0, rootTopPadding)
            mBinding.flTriangle.setPadding(0, noeTopPadding, 0, 0)
            mBinding.flCommentText.setPadding(0, getDp(8), 0, 0)


        } else if (node.floor == 1) {
            mBinding.contentView.setPadding(0, 0, noePadding, 0)
            mBinding.nestedScrollView.setPadding(0, noeTopPadding, 0, noeTopPadding)
            mBinding.flTriangle.setPadding(0, noeTopPadding, 0, 0)
            mBinding.flCommentText.setPadding(0, getDp(8), 0, 0)
            mBinding.text.textSize = 18f
        }


        // Throws if the node has no block value, and a missing uuid falls back to an empty string.
        mBinding.text.setSpanText(
            node.value!!.uuid ?: "",
            node.value!!.data?.segments,
            mSpanClickListener,
            node.value!!.notResolvedDiscussionsBlock,
            //获取默认提示文本
            getApplicationContext().getString(R.string.editor_hint_text_mind_map)
        )


        // An open toggle shows the down arrow and a closed one shows the right arrow, each wrapped
        // through DrawableCompat.
        val drawable1: Drawable = if (node.value!!.isToggleOpen) {
            DrawableCompat.wrap(DrawableInSkin(R.drawable.ic_page_toggle_down))
        } else {
            DrawableCompat.wrap(DrawableInSkin(R.drawable.ic_page_toggle_right))
        }

        mBinding.ivTriangle.setImageDrawable(drawable1)
    }

    override fun getCommentView(): View {
        return mBinding.commentText
    }

    override fun getContentView(): View {
        return mBinding.contentView;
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
