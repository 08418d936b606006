/*
 * Renders a text block row, showing either a clickable placeholder or the rich text field, decided
 * by whether the block is a placeholder. bindData runs the base binding first, then sets
 * visibility, span text (segments, span click listener, unresolved discussions) and gravity, and
 * returns the base Observable. Clicking the placeholder in editable mode clears its placeholder id
 * and submits a create op for the block. It then saves focus to the created block and asks the
 * adapter to relocate. Any other click goes to the base handler. The class is open, and this
 * constructor always inflates the text layout.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.isPlaceholder
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.model.placeHolderId
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.utils.blockGravity
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeTextBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.Pair

open class EditorItemViewHolderText constructor(
    adapter: BlockAdapter,
    var parent: ViewGroup
) : BaseEditorBlockViewHolder(adapter, AdapterBlockTypeTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {
    /**
     * The cast matches the AdapterBlockTypeTextBinding this constructor inflates; lazy means it
     * runs on first use only.
     */
    val mBinding by lazy { binding as AdapterBlockTypeTextBinding }
    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        val ob = super.bindData(item, rtToolbar)
        if (item.block.isPlaceholder) {
            mBinding.placeholder.makeVisible()
            // The placeholder gets this holder as its listener, so its clicks reach the onClick
            // override below.
            mBinding.placeholder.setOnClickListener(this)
            mBinding.text.makeGone()
        } else {
            mBinding.placeholder.makeGone()
            mBinding.text.makeVisible()
        }
        item.block.run {
            // Span text is set even for placeholders, where the text view is hidden; a null uuid
            // becomes an empty string.
            mBinding.text.setSpanText(
                    uuid?:"" ,
                    data?.segments , adapter.onSpanClickListener,
                    notResolvedDiscussionsBlock
            )
        }

        mBinding.text.gravity = item.block.blockGravity
        return ob
    }

    override fun isAlwaysShowMoreIcon(): Boolean  = false

    override fun getEditorTextView(): CustomRichEditText? {
        return mBinding.text
    }

    /**
     * Both the text view and the placeholder are returned, since either one may be the visible
     * view.
     */
    override fun getPageLayoutAffectViews(): List<View> {
        return listOf(mBinding.text,mBinding.placeholder)
    }

    override fun setTextColor(color: Int, isDefault: Boolean) = mBinding.text.setTextColor(color)

    override fun getDefaultTextColor(): Int = AppConstants.BLOCK_DEFAULT_TEXT_COLOR

    override fun getOptionIcon(): View? = mBinding.ivMore

    override fun onClick(v: View?) {
        // Only the placeholder is handled here; outside editable mode a placeholder click does
        // nothing.
        if (v == mBinding.placeholder) {
            if(adapter.editorMode.isEditable()){
                itemData?.block?.run {
                    // The id is cleared on the shared block object before createBlockOp builds the
                    // op from it.
                    placeHolderId = null
                    // The submission is subscribed on the io scheduler and observed on the main
                    // thread, where focus and adapter calls run.
                    BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.createBlockOp(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // A created block without uuid saves focus to an empty string before
                            // locationIndex runs with its default arguments.
                            BlockFocusUtils.saveFocus(it.t.uuid ?: "")
                            adapter.locationIndex()
                        }
                }
            }
        } else super.onClick(v)
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    override fun getCommentView(): View {
        return  mBinding.commentText
    }
}
