/*
 * Shows a table-row change as the item's changed text, styled by its edit type, after the base
 * holder's shared binding.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemTableRowBinding

class DynamicTableRowViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup) :
    BaseDynamicChangeViewHolder<ViewBinding>(
        adapter,
        AdapterDynamicItemTableRowBinding.inflate(parent.layoutInflater, parent, false)
    ) {
    /**
     * Lazy cast of the base binding to the table-row layout inflated in the constructor.
     */
    private val mBinding: AdapterDynamicItemTableRowBinding by lazy { binding as AdapterDynamicItemTableRowBinding }

    override fun getContentTextView(): TextView {
        return mBinding.content
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.apply {
            content.text = item.changedText

            setStyleByEditType(content, item.editType)
        }
    }

    /**
     * Returns null for the root view, where the text holder keeps the inherited one. What a null
     * root means is decided in the base class.
     */
    override fun getRootView(): View? = null
}
