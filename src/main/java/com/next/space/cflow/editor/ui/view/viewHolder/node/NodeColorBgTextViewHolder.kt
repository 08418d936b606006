/*
 * Binds a tree node whose block is highlighted text with an icon. bindData sets padding by floor,
 * fills the rich editor from the block's segments and unresolved discussions, and gives the block
 * a default icon if it has none. It also lets the icon open an emoji picker. The picker's result
 * updates the icon in memory and submits the change through BlockRepository. The overridden
 * getters hand the layout's views to the base class.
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
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.NodeStressTextItemBinding
import com.next.space.cflow.editor.ui.activity.helper.ColorBgTextBlockCreate
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class NodeColorBgTextViewHolder(override var binding: ViewBinding,
                                override var node: NodeModel<BlockDTO>) : NodeViewHolder(binding, node) {

    private val mBinding: NodeStressTextItemBinding by lazy {
        binding as NodeStressTextItemBinding
    }

    override fun bindData() {
        super.bindData()
        // The width cap is 1080 minus twoMinHeight. It is a fixed pixel figure, not one
        // measured from the screen.
        mBinding.editText.maxWidth = 1080-twoMinHeight
        // Floor 0 uses the root paddings. Every other floor gets 10 dp of vertical scroll padding
        // and noePadding on both sides.
        if(node.floor == 0) {
            mBinding.contentView.setPadding(rootPadding,0,rootPadding,0)
            mBinding.nestedScrollView.setPadding(0,rootTopPadding,0,rootTopPadding)
            mBinding.flBlockIcon.setPadding(0,twoTopPadding,0,0)
            mBinding.flCommentText.setPadding(0, getDp(4), 0,0)
        }
        else {
            val dp = getDp(10)
            mBinding.nestedScrollView.setPadding(0, dp, 0, dp)
            mBinding.contentView.setPadding(noePadding, 0, noePadding, 0)
            mBinding.flBlockIcon.setPadding(0, getDp(10), 0, 0)
            mBinding.flCommentText.setPadding(0, getDp(3), 0, 0)
        }
        // A null uuid is passed as "". The hint string goes in with the segments, span listener
        // and discussions.
        mBinding.editText.setSpanText(node.value.uuid?:"",node.value.data?.segments,mSpanClickListener,node.value.notResolvedDiscussionsBlock,
            applicationContext.getString(R.string.editor_hint_text_mind_map))
        // The default icon is only written into the block in memory here, not submitted. If data
        // is null, the safe calls skip this and no icon is assigned.
        if (node.value.data?.icon == null){
            node.value.data?.icon = ColorBgTextBlockCreate.getDefaultIcon()
        }
        mBinding.blockIcon.setIcon(node.value)
        //表情Icon 只能在正常模式下有效
        mBinding.blockIcon.setOnClickListener {
            // Taps do nothing unless the node is editable and RAUtils.isLegalDefault() passes.
            if(!mEditable.isEditable() || !RAUtils.isLegalDefault()){
                return@setOnClickListener
            }
            showEmotionDialog()
        }
    }

    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        // With unresolved discussions, a node tap also fires the comment view's click listener.
        if (node.value.notResolvedDiscussionsBlock?.isNotEmpty() == true){
            mBinding.commentText.performClick()
        }
    }

    private fun showEmotionDialog(){

        // The picker starts with an emoji-type IconDTO as "select_emoji" and the delete option
        // turned off.
        val dialog = IconSelectDialogFragment().apply {
            val bundle = Bundle().apply {
                putSerializable("select_emoji",IconDTO().apply {
                    type = IconDTO.IconType.EMOJI
                })
                putBoolean("is_show_delete",false)
            }
            arguments = bundle
        }

        // The result arrives on the main thread: first is the dialog to dismiss, second is the
        // chosen icon. The icon is set locally before the submit. spaceId!! throws if null, and a
        // null uuid falls back to "".
        dialog.getComponentObservable().observeOn(AndroidSchedulers.mainThread(), false).subscribe {
            it.first.dismissAllowingStateLoss()
            node.value.data?.icon = it.second
            BlockRepository.submitAsTrans(BlockSubmit.updateIcon(node.value.uuid ?: "",it.second).toOpListResult(), node.value.spaceId!!).subscribe()
        }
        // Throws if topFragmentActivity is null.
        dialog.show(topFragmentActivity!!.supportFragmentManager, IconSelectDialogFragment::class.java.name)

    }


    override fun getCustomRichEditText(): CustomRichEditText {
        return mBinding.editText
    }

    override fun getContentView(): View {
        return mBinding.contentView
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
