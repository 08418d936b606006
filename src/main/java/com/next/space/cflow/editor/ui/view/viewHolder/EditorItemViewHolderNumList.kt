/*
 * Renders an ordered-list block. bindData lets the base class bind first, then fills the rich text
 * editor with the block's segments and sets the number label from the block's index and list
 * format. The other overrides hand the base class the text view, indent group, option icon and
 * comment view from the inflated layout, so the shared base logic can work on them.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.next.space.block.model.OrderListFormat
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.editor.databinding.AdapterBlockTypeNumListBinding
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.utils.toLetters
import com.next.space.cflow.editor.utils.toRoman
import io.reactivex.rxjava3.core.Observable
import kotlin.collections.listOf

/**
 * 有序列表 Block 的 ViewHolder，ViewBinding 实现
 */

class EditorItemViewHolderNumList(
    adapter: BlockAdapter,
    var parent: ViewGroup,
) : BaseEditorBlockViewHolder(
    adapter as BaseBlockAdapter,
    AdapterBlockTypeNumListBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) {
    /**
     * Casts the base class's binding to the list layout type, which is the binding this class
     * inflates and passes up in its constructor; the cast runs lazily on first access.
     */
    val mBinding by lazy {
        binding as AdapterBlockTypeNumListBinding
    }

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?,
    ) : Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // Base binding runs first and its observable is returned unchanged, so this override only
        // adds the text content and the number label.
        val result = super.bindData(item, rtToolbar)

        val data = item.block
        // A missing uuid is passed on as an empty string, and the segments may be null when the
        // block has no data.
        mBinding.text.setSpanText(
            data.uuid ?: "",
            data.data?.segments,
            adapter.onSpanClickListener,
            data.notResolvedDiscussionsBlock
        )

        mBinding.tvNum.text = getNum(item)
        return result
    }

    /**
     * The label is the index written in the chosen style followed by a dot; for example, index 3
     * with NUMBERS gives "3.".
     */
    private fun getNum(item: BlockResponse): String {
        val index = item.index
        // A block without a list format falls back to plain numbers, so the when below always has
        // a value to match.
        val orderListFormat = item.orderListFormat ?: OrderListFormat.NUMBERS
        return when (orderListFormat) {
            OrderListFormat.NUMBERS -> {
                "$index."
            }

            OrderListFormat.LETTERS -> {
                "${index.toLetters()}."
            }

            OrderListFormat.ROMAN -> {
                "${index.toRoman()}."
            }
        }
    }

    override fun getEditorTextView(): CustomRichEditText {
        return mBinding.text
    }

    override fun getPageLayoutAffectViews(): List<View> {
        return listOf(mBinding.text)
    }

    override fun setTextColor(color: Int, isDefault: Boolean) {
        mBinding.text.setTextColor(color)
        // Colors the number label together with the text so the marker matches the block's text
        // color.
        mBinding.tvNum.setTextColor(color)
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    override fun getOptionIcon(): View? {
        return mBinding.iconMore
    }

    override fun getCommentView(): View? {
        return mBinding.commentText
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return false
    }
}
