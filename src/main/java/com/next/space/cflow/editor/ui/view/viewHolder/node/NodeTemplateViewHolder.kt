/*
 * Binds a mind-map node for a template block. The title shows the block's segments as a title and
 * its floor-based pixel text size, with a page icon on the left tinted to the same color as the
 * text. Taps on the title go through clicksThrottle(300) to the item click listener. A node click
 * notifies that listener and then clicks the comment view when unresolved comments exist. The
 * remaining overrides pass the layout's content, comment, line, add and count views to the base
 * holder.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.findById
import com.next.space.cflow.editor.databinding.NodeTemplateBlockItemBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.core.Observable

class NodeTemplateViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>
) : NodeViewHolder(binding, node) {

    /**
     * Cast eagerly in the constructor, so a binding of another type fails while the holder is
     * being built rather than on first use.
     */
    private var mBinding: NodeTemplateBlockItemBinding = binding as NodeTemplateBlockItemBinding

    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun bindData() {
        super.bindData()
        // The color is read once here so the icon tint and the title text use the same value.
        val textColor = getTextColor()
        mBinding.title.setTextColor(getTextColor())
        val textSize = getTextSize(node.floor)
        mBinding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val blockDTO = node.value
        val data = blockDTO.data
        // When the block has no data, toTitle is called on a null segment list.
        mBinding.title.text = data?.segments.toTitle()
        mBinding.title.setDrawable(
            left = DrawableInSkin(R.drawable.ic_line_page_new)
                .apply {
                    setTint(textColor)
                }
        )
        mBinding.title.setTextColor(textColor)
        // Title taps reach the same item click listener that onNodeClickListener invokes.
        mBinding.title.clicksThrottle(300).subscribe {
            mItemClickListener?.invoke()
        }
    }

    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        val blockDTO = node.value
        // With a count of 1 or more, the listener has already run and the comment view's click
        // handler runs next; with 0, only the listener runs.
        if (blockDTO.notResolvedCount > 0) {
            mBinding.commentText.performClick()
            return
        }
    }

    private fun applyTemplate() {
        val blockDTO = node.value
        val uuid = blockDTO?.uuid ?: return
        BlockRepository.getBox()
            .flatMap { box ->
                val subNodes =
                    blockDTO.subNodes?.mapNotNull {
                        box.findById(it)
                    } ?: return@flatMap Observable.never<List<BlockDTO>>()
                return@flatMap BlockRepository.copyPage(
                    fromList = subNodes,
                    parentId = uuid,
                    addTitleCopyTag = false
                )
            }
            .doOnComplete {
                DataTrackerUtils.trackEvent("click_tempbutton")
            }
            .subscribe()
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
}
