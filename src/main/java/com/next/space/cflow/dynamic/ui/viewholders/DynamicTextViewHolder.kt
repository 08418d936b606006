/*
 * Binds a plain-text change: after the base holder's shared binding, it shows the item's changed
 * text and styles it by edit type.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.ViewGroup
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemTextBinding

class DynamicTextViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup) :
    BaseDynamicChangeViewHolder<ViewBinding>(
        adapter,
        AdapterDynamicItemTextBinding.inflate(parent.layoutInflater, parent, false)
    ) {

    /**
     * Cast once on first access; it matches the AdapterDynamicItemTextBinding passed to the base
     * constructor.
     */
    private val mBinding: AdapterDynamicItemTextBinding by lazy { binding as AdapterDynamicItemTextBinding }

    override fun getContentTextView(): TextView {
        return mBinding.content
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.apply {
            content.text = item.changedText

            // Styling follows the text assignment, on the same view that getContentTextView hands
            // to the base class.
            setStyleByEditType(content, item.editType)
        }
    }
}
