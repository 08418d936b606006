/*
 * Renders a quote block node. bindData runs the base binding, caps the editor width, applies root
 * or nested padding by depth, and fills the editor with the block's segments, span click listener,
 * unresolved discussions and hint. Clicking the node runs the item callback and opens the comment
 * view when unresolved discussions exist. The icon picker writes the chosen icon to the block data
 * and submits it as a transaction. The accessor overrides give NodeViewHolder this layout's views.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.os.Bundle
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.tree.NodeModel
import android.view.View
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.IconDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.NodeQuoteTextItemBinding
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlin.LazyThreadSafetyMode

class NodeQuoteViewHolder(override var binding: ViewBinding, override var node: NodeModel<BlockDTO>) :
    NodeViewHolder(binding, node) {

    /**
     * The cast throws on first access if binding is the wrong type; NONE means no locking.
     */
    private val mBinding: NodeQuoteTextItemBinding by lazy(LazyThreadSafetyMode.NONE) { this.binding as NodeQuoteTextItemBinding }
    override fun bindData() {
        // Base binding runs first, then the padding and text set here.
        super.bindData()
        // The maximum width is a fixed 1080 px minus twoMinHeight; for example, a twoMinHeight of
        // 120 caps it at 960 px.
        mBinding.editText.maxWidth = 1080 - twoMinHeight
        // Floor 0 is the root node, which uses the root paddings and a 4 dp comment offset; deeper
        // nodes use the two paddings and 3 dp.
        if (node.floor==0){
            mBinding.nestedScrollView.setPadding(0,rootTopPadding,0,rootTopPadding)
            mBinding.contentView.setPadding(0, 0, rootPadding, 0)
            // The icon padding is the same at every depth.
            mBinding.flBlockIcon.setPadding(0, twoTopPadding, 0, twoTopPadding)
            mBinding.flCommentText.setPadding(0, getDp(4), 0, 0)
        }else{
            mBinding.nestedScrollView.setPadding(0,twoTopPadding,0,twoTopPadding)
            mBinding.contentView.setPadding(0, 0, twoPadding, 0)
            mBinding.flBlockIcon.setPadding(0, twoTopPadding, 0, twoTopPadding)
            mBinding.flCommentText.setPadding(0, getDp(3), 0, 0)
        }
        // A null uuid becomes an empty string, and the unresolved discussions are passed so the
        // editor can mark them.
        mBinding.editText.setSpanText(node.value.uuid ?: "",
            node.value.data?.segments,
            mSpanClickListener,
            node.value.notResolvedDiscussionsBlock,
            applicationContext.getString(R.string.editor_hint_text_mind_map))
    }

    override fun onNodeClickListener() {
      mItemClickListener?.invoke()
        // A null or empty discussion list leaves only the callback; otherwise performClick runs
        // commentText's own listener, just as a tap would.
        if(!node.value.notResolvedDiscussionsBlock.isNullOrEmpty()){
            mBinding.commentText.performClick()
        }
    }
    private fun showEmotionDialog() {
        val iconSelectFragment = IconSelectDialogFragment()
        // The picker starts with a blank emoji-type icon and no delete option.
        iconSelectFragment.arguments = Bundle().apply {
            putSerializable(
                "select_emoji",
                IconDTO().apply { type=IconDTO.IconType.EMOJI }
            )
            putBoolean("is_show_delete", false)
        }
        iconSelectFragment.componentObservable.observeOn(
            AndroidSchedulers.mainThread(),
            false
        ).subscribe({
            it.first.dismissAllowingStateLoss()
            // Only the block data and server are updated here; no icon view is refreshed.
            node.value.data?.icon = it.second
            val operateList = BlockSubmit.updateIcon(node.value.uuid ?: "", it.second)
            // spaceId must be non-null, or the !! throws; the submit has no handlers.
            BlockRepository.submitAsTrans(
                operateList.toOpListResult(),
                node.value.spaceId!!
            ).subscribe()
        })
        // The dialog is shown under its class name as the fragment tag, and a top FragmentActivity
        // must exist.
        iconSelectFragment.show(
            getTopFragmentActivity()!!.supportFragmentManager,
            IconSelectDialogFragment::class.java.name
        )
    }
    /**
     * These overrides let NodeViewHolder reach this layout's editor, line, comment, add button,
     * count label and content views.
     */
    override fun getCustomRichEditText(): CustomRichEditText = mBinding.editText
    override fun getLineView(): View = mBinding.line
    override fun getCommentView(): View = mBinding.commentText
    override fun getAddNodeView(): View = mBinding.btnAdd
    override fun getNodeCountView(): TextView = mBinding.tvNodeRightCount
    override fun getContentView(): View = mBinding.contentView
}
