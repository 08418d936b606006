/*
 * Shows a numbered-list change as a number prefix followed by the changed text. The prefix is
 * always the literal "1.", whatever the item's position in its list. The number and the content
 * are both styled by edit type, so the prefix is marked the same way as the text.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemNumberListBinding

class DynamicNumberListViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter,
    AdapterDynamicItemNumberListBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
){

    private val mBinding: AdapterDynamicItemNumberListBinding by lazy {
        binding as AdapterDynamicItemNumberListBinding
    }

    override fun getContentTextView(): TextView? = mBinding.content

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)

        // Set on every bind, so a recycled holder never keeps an earlier prefix.
        mBinding.number.text = "1."
        mBinding.content.text = item.changedText
        setStyleByEditType(mBinding.content,item.editType)
        // Styled like the content, so a deleted item's number is marked along with its text.
        setStyleByEditType(mBinding.number,item.editType)

    }
}
