/*
 * Renders a checkbox block as a row in a node tree, with its text faded and struck through while
 * checked. bindData sets padding by depth, syncs the checkbox and text style from data.checked,
 * fills the text, and enables the checkbox only when mEditable allows editing. A user toggle runs
 * through onCheckChange, which updates the local model and styling before submitting the new state
 * with BlockRepository. updateCheck detaches the listener while it sets the box, so binding never
 * triggers a submit.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.graphics.Paint
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.tree.NodeModel
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.NodeCheckBoxItemBinding
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.dp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class NodeCheckBoxViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>
) : NodeViewHolder(binding, node) {

    /**
     * Lazy cast that throws if binding is not a NodeCheckBoxItemBinding; it is unsynchronized.
     */
    private val mBinding by lazy(LazyThreadSafetyMode.NONE) { binding as NodeCheckBoxItemBinding }
    override fun bindData() {
        super.bindData()
        mBinding.text.maxWidth = 1080 - twoMinHeight
        // Floor 0 takes the root* paddings. Deeper rows use the noe* values and smaller checkbox
        // and comment offsets.
        if (node.floor == 0) {
            mBinding.contentView.setPadding(0, 0, rootPadding, 0)
            mBinding.nestedScrollView.setPadding(0, rootTopPadding, 0, rootTopPadding)
            mBinding.flCheckbox.setPadding(0, 5.dp, 0, 0)
            mBinding.flCommentText.setPadding(0, 4.dp, 0, 0)
        } else {
            mBinding.contentView.setPadding(0, 0, noePadding, 0)
            mBinding.nestedScrollView.setPadding(0, noeTopPadding, 0, noeTopPadding)
            mBinding.flCheckbox.setPadding(0, 4.dp, 0, 0)
            mBinding.flCommentText.setPadding(0, 3.dp, 0, 0)
        }
        // A null data or null checked counts as unchecked for both the box and the text style.
        updateCheck(node.value.data?.checked ?: false)
        updateTextStatus(node.value.data?.checked ?: false)
        mBinding.text.setSpanText(
            node.value.uuid ?: "",
            node.value.data?.segments,
            mSpanClickListener,
            node.value.notResolvedDiscussionsBlock,
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.editor_hint_text_mind_map)
        )
        mBinding.checkbox.isEnabled = mEditable.isEditable()
    }

    /**
     * The listener is removed before isChecked is set and added back afterwards, so programmatic
     * updates do not reach onCheckChange.
     */
    private fun updateCheck(isChecked: Boolean) {
        mBinding.checkbox.setOnCheckedChangeListener(null)
        mBinding.checkbox.isChecked = isChecked
        mBinding.checkbox.setOnCheckedChangeListener(onCheckChange)
    }

    /**
     * The item listener runs first. The comment view is clicked only if unresolved discussions
     * exist.
     */
    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        val blockList = node.value.notResolvedDiscussionsBlock
        if ( blockList?.isNotEmpty() == true) {
            mBinding.commentText.performClick()
        }
    }

    /**
     * The early return skips toggles that already match the model. For example, with checked=false
     * a tap sends true, which differs, so the model becomes true, the text is faded and struck,
     * the box is re-set silently, and true is submitted. With null data the check never matches
     * and the assignment is skipped, but the submit still runs.
     */
    private val onCheckChange =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (node.value.data?.checked == isChecked) return@OnCheckedChangeListener
            node.value.data?.checked = isChecked
            updateTextStatus(isChecked)
            updateCheck(isChecked)
            setChecked(isChecked)
        }

    /**
     * Checked sets alpha to 0.35 and replaces paintFlags with strike-through plus anti-alias.
     * Unchecked clears only the strike-through bit and restores full alpha.
     */
    private fun updateTextStatus(isChecked:Boolean) {
        if (isChecked){
            mBinding.text.alpha = 0.35f
            mBinding.text.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }else{
            mBinding.text.alpha = 1f
            mBinding.text.paintFlags = mBinding.text.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }

    /**
     * Base-class hooks return this layout's views.
     */
    override fun getCustomRichEditText(): CustomRichEditText {
        return mBinding.text
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    /**
     * Sends an update whose data carries only checked, keyed by uuid, with an empty string if uuid
     * is absent. Errors go through UIErrorTransformer on the main thread, and the result is
     * otherwise ignored. The local model already holds the new value and is not reverted here.
     */
    private fun setChecked(checked: Boolean) {
        val any = node.value ?: return
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.updateData(any.uuid ?: "", BlockDataDTO().apply {
                this.checked = checked
            }).toOpListResult()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe()
    }


    /**
     * Remaining base-class view slots follow.
     */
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
