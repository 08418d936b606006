/*
 * Renders a quote block. bindData lets the base class bind first, then loads the block's rich text
 * segments, unresolved discussions and span click listener into the editor view, and returns the
 * base observable unchanged. The remaining overrides expose the layout's text view, indent group,
 * option icon and comment view to the base class and supply the default text color.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.editor.databinding.AdapterBlockTypeQuoteTextBinding
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import io.reactivex.rxjava3.core.Observable
import kotlin.collections.listOf

/**
 * 引用文本 Block 的 ViewHolder，ViewBinding 实现
 */

class EditorItemViewHolderQuoteText(
    adapter: BlockAdapter,
    var parent: ViewGroup,
) : BaseEditorBlockViewHolder(
    adapter as BaseBlockAdapter,
    AdapterBlockTypeQuoteTextBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) {
    /**
     * Casts the base binding to the quote layout type inflated in the constructor; the cast runs
     * lazily on first access.
     */
    private val mBinding by lazy { binding as AdapterBlockTypeQuoteTextBinding }

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?,
    ) : Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        val result = super.bindData(item, rtToolbar)

        val data = item.block
        // A null uuid becomes an empty string, so the editor always receives a non-null id; the
        // segments may be null when the block has no data.
        mBinding.text.setSpanText(
            data.uuid ?: "",
            data.data?.segments,
            adapter.onSpanClickListener,
            data.notResolvedDiscussionsBlock
        )

        return result
    }

    override fun getEditorTextView(): CustomRichEditText {
        return mBinding.text
    }

    override fun getPageLayoutAffectViews(): List<View> {
        return listOf(mBinding.text)
    }

    /**
     * Only the text view is recolored here.
     */
    override fun setTextColor(color: Int, isDefault: Boolean) {
        mBinding.text.setTextColor(color)
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    override fun getOptionIcon(): View? {
        return mBinding.ivMore
    }

    override fun getCommentView(): View? {
        return mBinding.commentText
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return false
    }
}
