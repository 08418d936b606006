/*
 * Renders a to-do block whose checkbox mirrors the block's checked flag and writes changes back
 * through BlockRepository. bindData first restores the checkbox and strikethrough from the data,
 * then runs the base binding and sets the text, and it enables the checkbox only in an editable
 * editor mode. A user toggle reaches onCheckChange, which restyles the text and submits the new
 * flag. setTextColor picks colors from the checkbox's current state.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.Paint
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.next.space.block.model.BlockDataDTO
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeCheckBoxBinding
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class EditorItemViewHolderCheckBox(adapter: BlockAdapter, var parent: ViewGroup) :
    BaseEditorBlockViewHolder(adapter as BaseBlockAdapter,
        AdapterBlockTypeCheckBoxBinding.inflate(parent.layoutInflater, parent, false)) {

    private val mBinding: AdapterBlockTypeCheckBoxBinding by lazy {
        binding as AdapterBlockTypeCheckBoxBinding
    }

    override fun bindData(item: BlockResponse, rtToolbar: IEditorToolsBar?): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // Runs before the base binding and sets the checkbox with its listener detached, so
        // showing stored state never submits a change.
        setStatus(item.block.data?.checked ?: false)
        val bindData = super.bindData(item, rtToolbar)
        item.block.let { blockDTO ->
            mBinding.text.setSpanText(
                blockDTO.uuid ?: "",
                segments = blockDTO.data?.segments,
                spanClick = adapter.onSpanClickListener,
                blockDiscussion = blockDTO.notResolvedDiscussionsBlock
            )
        }
        mBinding.checkbox.isEnabled = this.adapter.editorMode.isEditable()
        return bindData
    }

    private fun setStatus(status: Boolean) {
        updateCheck(status)
        updateTextStatus(status)
    }

    private fun updateCheck(status: Boolean) {
        // Detaching the listener first keeps this programmatic isChecked assignment from reaching
        // onCheckChange and submitting an update.
        mBinding.checkbox.setOnCheckedChangeListener(null)
        mBinding.checkbox.isChecked = status
        mBinding.checkbox.setOnCheckedChangeListener(onCheckChange)
    }

    private fun updateTextStatus(status: Boolean) {
        if (status) {
            mBinding.text.alpha = 0.35f
            // Assigns the flags outright, so any other paint flags are replaced by just
            // strikethrough and anti-aliasing.
            mBinding.text.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        } else {
            mBinding.text.alpha = 1f
            // Clears only the strikethrough bit and keeps the other flags.
            mBinding.text.paintFlags = mBinding.text.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }

    /**
     * Acts only when the new state differs from the stored checked flag. With itemData null the
     * comparison is false, so the text is restyled but setChecked submits nothing. The checkbox
     * already reports isChecked when this runs.
     */
    private val onCheckChange = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (itemData?.block?.data?.checked == isChecked) {
        } else {
            updateTextColor()
            updateTextStatus(isChecked)
            setChecked(isChecked)
        }
    }

    private fun setChecked(check: Boolean) {
        itemData?.block?.let { blockDTO ->
            BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.updateData(blockDTO.uuid ?: "", BlockDataDTO().apply {
                this.checked = check
            }).toOpListResult()).observeOn(AndroidSchedulers.mainThread(), false)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
    }

    override fun getEditorTextView(): CustomRichEditText {
        return mBinding.text
    }

    override fun getPageLayoutAffectViews(): List<View> {
        return listOf(mBinding.text)
    }

    override fun setTextColor(color: Int, isDefault: Boolean) {
        val isChecked = mBinding.checkbox.isChecked
        val drawable = mBinding.checkbox.buttonDrawable
        // A checked item ignores color: the text takes the default text color and the checkbox
        // tint is cleared. Unchecked, the text and the checkbox both take color. isDefault is not
        // consulted.
        if (isChecked) {
            mBinding.text.setTextColor(defaultTextColor)
            drawable?.setTintList(null)
        } else {
            mBinding.text.setTextColor(color)
            drawable?.setTint(color)
        }
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return false
    }

    override fun getOptionIcon(): View {
        return mBinding.ivMore
    }

    override fun getCommentView(): View {
        return mBinding.commentText
    }

}
