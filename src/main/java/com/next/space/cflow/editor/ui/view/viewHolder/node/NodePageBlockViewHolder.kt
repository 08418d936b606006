/*
 * Renders a tree node whose block is a page reference. bindData styles both text views from the
 * node's depth, then the block-level bindData picks either an inline editable title or a read-only
 * title. Tapping the title runs the item callback and posts an OpenPageEvent. Tapping the icon
 * first fetches the caller's maximum permission for the block, and only if the result is editable
 * does it open the icon picker. The chosen icon is written to the node and the icon view, then
 * submitted as a transaction.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.pageCanEdit
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.View

import androidx.viewbinding.ViewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.bean.copyAndSetPermission
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.NodePageBlockItemBinding
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlin.LazyThreadSafetyMode

class NodePageBlockViewHolder(override var binding: ViewBinding, override var node: NodeModel<BlockDTO>) :
    NodeViewHolder(binding, node) {

    /**
     * The cast throws on first access if binding is not a NodePageBlockItemBinding; NONE skips
     * locking, so access it from one thread only.
     */
    val mBinding: NodePageBlockItemBinding by lazy(LazyThreadSafetyMode.NONE) { this.binding as NodePageBlockItemBinding }
    override fun bindData()  {
        mBinding.tvTitle.setTextColor(getTextColor())
        mBinding.contentText.setTextColor(getTextColor())
        // The size comes from getTextSize for this node's depth and is applied in raw pixels.
        val textSize = getTextSize(node.floor)
        mBinding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        (node.value as BlockDTO).run {
            bindData(this)
        }

        mBinding.tvTitle.setOnClickListener {
            onNodeClickListener()
        }
        mBinding.blockIcon.setOnClickListener {
            // A null uuid is sent as an empty string, so the permission request still goes out.
            BlockRepository.getSelfMaxPermission((node.value as BlockDTO).uuid ?: "")
                .map( {
                    // currentRole is merged into mEditable through copyAndSetPermission, and the
                    // emitted value is what the isEditable check below reads.
                    mEditable.copyAndSetPermission(it.currentRole)
                })
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(
                    {
                        if (it.isEditable()) {
                            showEmotionDialog()
                        }
                    },
                )
        }
    }

    override fun onNodeClickListener() {
       mItemClickListener?.invoke()
        // The callback runs before the event, and the event carries the whole block.
        val event = OpenPageEvent((node.value as BlockDTO))
        RxBus.postEvent(event)
    }


    fun bindData(block: BlockDTO) {
        val isIllegal=block.isIllegal
        // Illegal blocks are still fully bound but drawn at 30% opacity.
        mBinding.root.alpha = if(isIllegal) 0.3f else 1f
        mBinding. blockIcon.setIconMaybeRefTable(block)
        // Editable pages edit their title inline in contentText, so tvTitle is hidden and
        // getCustomRichEditText returns this editor.
        if (block.pageCanEdit) {
            mBinding.contentText.setText(getUnderLineText(block.data?.segments.toTitle()), true, true)
            mBinding.tvTitle.visibility=View.GONE
            mBinding.contentText.visibility=View.VISIBLE
            // The default page name is shown as a hint while the title is empty.
            mBinding.contentText.setHint(XXF.getApplication().baseContext!!.getString(R.string.editor_str_page_default_name))
        } else {
            // Illegal blocks get the plain display title, and others get it underlined.
            mBinding.tvTitle.text = if(isIllegal) block.getDisplayTitle() else getUnderLineText(block.getDisplayTitle())
            mBinding.tvTitle.makeVisible()
            // contentText is still filled, but it is disabled, unfocused and hidden, so tvTitle is
            // the only visible text.
            mBinding.contentText.setSpanText(block.uuid ?: "", block.data?.segments)
            mBinding.contentText.setEnabled(false)
            mBinding.contentText.clearFocus()
            mBinding.contentText.makeGone()
        }
    }

    private fun showEmotionDialog() {
        // PageCompleteEvent(true) is posted before the picker opens.
        RxBus.postEvent(PageCompleteEvent(true))
        val iconSelectFragment = IconSelectDialogFragment()
        iconSelectFragment.componentObservable.observeOn(
            AndroidSchedulers.mainThread(),
            false
        ).subscribe({
            // first is the dialog and second the chosen icon; the node and view update before the
            // server submit, which runs without handlers.
            it.first.dismissAllowingStateLoss()
            node.value.data?.icon = it.second
            mBinding.blockIcon.setIcon(node.value)
            val operateList = BlockSubmit.updateIcon(node.value.uuid ?: "", it.second)
            // spaceId must be non-null here, or the !! throws.
            BlockRepository.submitAsTrans(
                operateList.toOpListResult(),
                node.value.spaceId!!
            ).subscribe()
        })
        // A top FragmentActivity must exist, or the !! throws.
        iconSelectFragment.show(
            getTopFragmentActivity()!!.supportFragmentManager,
            "icon_select"
        )
    }
    override fun getContentView(): View = mBinding.contentView
    /**
     * Mirrors the pageCanEdit branch of bindData: the editor is exposed only when it is the
     * visible view.
     */
    override fun getCustomRichEditText(): CustomRichEditText? = if(node.value.pageCanEdit) mBinding.contentText else null
}
