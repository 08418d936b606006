/*
 * Renders a block row whose only controls are a close button and an empty-state view shown while
 * the block has no sub nodes. bindData sets that view's visibility and enables the close button
 * only when the adapter's editor mode is editable. Then it defers to the base binding. In onClick,
 * the close button submits a change setting the block's open status to false. The empty view, in
 * editable mode only, creates a TEXT child block under this block, then saves focus to the new
 * block and calls adapter.locationIndex. The row has no text field and no option icon. Its
 * indentation is read from the root ext parent's block.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.indentInfoList
import android.project.com.editor_provider.model.IndentInfo
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeTemplateButtonCloseBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import kotlin.Pair

class EditorItemViewHolderTemplateClose private constructor(adapter: BlockAdapter, val binding: AdapterBlockTypeTemplateButtonCloseBinding) :
    BaseEditorBlockViewHolder(adapter, binding){

    constructor(adapter: BlockAdapter,parent: ViewGroup):this(
        adapter,
        AdapterBlockTypeTemplateButtonCloseBinding.inflate(parent.layoutInflater,parent,false))

    /**
     * Both child views go through bindChildClick, and onClick below tells them apart by comparing
     * the clicked view with each binding field.
     */
    init {
        bindChildClick(binding.closeButton)
        bindChildClick(binding.emptyView)
    }
    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // Both a null and an empty subNodes list count as no children, so a freshly created block
        // with no children shows the empty view.
        binding.emptyView.visibility = if(item.block.subNodes.isNullOrEmpty()){
            View.VISIBLE
        }else{
            View.GONE
        }
        // Only the close button is disabled outside editable mode; the empty view stays clickable,
        // which is why its click path checks editability again.
        binding.closeButton.isEnabled = adapter.editorMode.isEditable()
        // The base Observable is returned unchanged, after the visibility and enabled state have
        // been set on this row.
        return super.bindData(item, rtToolbar)
    }

    /**
     * Null because this row has no rich text field.
     */
    override fun getEditorTextView(): CustomRichEditText?= null

    override fun isAlwaysShowMoreIcon(): Boolean = false

    override fun getOptionIcon(): View? = null

    override fun onClick(v: View?) {
        // Either a missing item or a missing uuid ends the click with nothing submitted; the uuid
        // is the close target and the new block's parent.
        val item = itemData?:return
        val id = item.block?.uuid?: return
        when{
            v == binding.closeButton -> {
                // The result is not used; any error goes through UIErrorTransformer, shown
                // centered.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.changeOpenStatus(id,false).toOpListResult()
                )
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe()
                return
            }
            v == binding.emptyView -> {
                if (!adapter.editorMode.isEditable()) return
                // The created block's id is read on the main thread, where focus and adapter
                // scrolling are changed.
                BlockRepository
                    .submitAsCurrentSpaceTransArgs(
                    createBlockCallable {
                        setParentId(id)
                        type = BlockType.TEXT
                    }
                        .flatMap {
                            BlockSubmit.createBlockOp(it, null, id)
                        }
                )
                    .map { it.t.uuid!! }
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe{
                        // Focus is saved before locationIndex is called with Int.MAX_VALUE and
                        // false.
                        BlockFocusUtils.saveFocus(it)
                        adapter.locationIndex(Int.MAX_VALUE, false)
                    }
                return
            }
        }
    }

    /**
     * Text color is ignored, and the default color reported is 0, since the row has no text.
     */
    override fun setTextColor(color: Int, isDefault: Boolean) {}

    override fun getDefaultTextColor(): Int = 0

    /**
     * Indentation comes from the root ext parent's block, not from this item's own block.
     */
    override fun getIndentInfo(item: BlockResponse): ArrayList<IndentInfo>? = item.rootExtParent.block.indentInfoList

    override fun getIndentGroupView(): GroupBackgroundView = binding.indentView
}
