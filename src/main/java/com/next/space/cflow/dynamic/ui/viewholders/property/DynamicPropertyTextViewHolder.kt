/*
 * Shows a property change as one text line under a title. The text is the item's changedText,
 * styled by its edit type, and the title comes from the property data.
 */
package com.next.space.cflow.dynamic.ui.viewholders.property

import android.widget.TextView
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemPropertyTextBinding

class DynamicPropertyTextViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup):DynamicPropertyBaseViewHolder<ViewBinding> (
    adapter, AdapterDynamicItemPropertyTextBinding.inflate(parent.layoutInflater, parent, false)) {
    private val mBinding by lazy {
        binding as AdapterDynamicItemPropertyTextBinding
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        // Text and style are taken from the item as they are, with no split into before and after
        // values.
        mBinding.content.setText(item.changedText)
        mBinding.content.setStyleByEditType(item.editType)
        item.propertyData?.apply {
            // The title uses current if it is set, otherwise after when both before and after
            // exist. In any other case setTitleView is not called.
            val titleName = if (current!=null){
                current
            }else if (before!=null && after!=null){
                after
            }else{
                null
            }
            titleName?.let { setTitleView(mBinding.titleIcon, it) }
        }

    }

    override fun getContentTextView(): TextView? = mBinding.content
}
