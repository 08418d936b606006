/*
 * Base view holder for editor items whose root view is a full-width GroupBackgroundView with the
 * same margin on both sides. It stores the bound block and supplies defaults for the editor hooks:
 * no option icon, no rich text view, no "more" icon forced on, and a no-op text color. Binding
 * delegates to the parent, then calls onBindItem and afterBindItem in that order so subclasses can
 * fill their views.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.core.Observable

abstract class CompatEditorItemViewHolder(adapter: BlockAdapter, val parent: ViewGroup)  : BaseEditorBlockViewHolder(
    adapter as BaseBlockAdapter,
    GroupBackgroundView(parent.context).apply {
        /**
         * The root view's layout params are created here, with INDENT_EXTRA_MARGIN as both start
         * and end margin.
         */
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = INDENT_EXTRA_MARGIN
            marginEnd = INDENT_EXTRA_MARGIN
        }
    }
) {

    companion object {
        /**
         * Read once on first use from a dimension resource, in pixels, and shared by every
         * instance.
         */
        val INDENT_EXTRA_MARGIN by lazy {
            getApplicationContext().resources.getDimensionPixelSize(com.next.space.cflow.editor.R.dimen.editor_block_line_margin_left)
        }
    }

    /** 当前block的数据*/
    var data:BlockResponse? = null
        // Assigned only in bindData, so it is null until the first bind.
        private set

    val rootViewGroup: ViewGroup get() = itemView as ViewGroup

    override fun bindData(item: BlockResponse, rtToolbar: IEditorToolsBar?) : Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // The item is stored before the parent binding runs, so data is already current when the
        // hooks below run.
        this.data = item
        // The hooks run right after the parent call returns, before the Observable is handed back,
        // not when it is subscribed.
        return super.bindData(item,rtToolbar).also {
            onBindItem(item)
            afterBindItem(item)
        }
    }

    override fun getOptionIcon(): View? = null

    override fun getIndentGroupView(): GroupBackgroundView = itemView as GroupBackgroundView

    override fun getEditorTextView(): CustomRichEditText?  = null

    override fun isAlwaysShowMoreIcon(): Boolean = false

    override fun setTextColor(color: Int,isDefault:Boolean) {

    }

    override fun getDefaultTextColor(): Int = AppConstants.BLOCK_DEFAULT_TEXT_COLOR

    /**数据绑定*/
    open fun onBindItem(item:BlockResponse){

    }

    /**数据绑定之后调用*/
    open fun afterBindItem(item:BlockResponse){

    }
}
