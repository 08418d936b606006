/*
 * Shows one toggle-list block change. The changed text goes into the content view, and the toggle
 * icon is tinted by edit type: deleted, created, or any other edit.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO.ChangeItemVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemToggleListBinding
import com.next.space.cflow.editor.utils.StringDiffUtils

/**
 * <pre>
 *  desc   : 列表块 ViewHolder
 * </pre>
 */
class DynamicToggleListViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup) :
    BaseDynamicChangeViewHolder<ViewBinding>(
        adapter, AdapterDynamicItemToggleListBinding.inflate(parent.layoutInflater, parent, false)
    ) {

    /**
     * The constructor always inflates this binding type, so this cast matches the binding handed
     * to the base class.
     */
    private val mBinding by lazy { binding as AdapterDynamicItemToggleListBinding }

    override fun getContentTextView(): TextView? {
        return mBinding.content
    }

    override fun bindData(item: ChangeItemVO) {
        super.bindData(item)
        mBinding.content.text = item.changedText
        mBinding.content.setStyleByEditType(item.editType)

        // Deleted blocks take the diff delete colour and created blocks the create colour. Every
        // other edit type falls back to textColor1, so a recycled holder is always re-tinted.
        mBinding.toggle.imageTintList = when (item.editType) {
            PageActivityEditType.BLOCK_DELETED  -> ColorStateList.valueOf(StringDiffUtils.deleteTextColor)
            PageActivityEditType.BLOCK_CREATED  -> ColorStateList.valueOf(createTextColor)
            else                                -> ColorStateList.valueOf(textColor1)
        }
    }
}
