/*
 * Binds a quote-block change entry: the changed text, styled by its edit type, and a bullet whose
 * background color marks whether the block was created, deleted or otherwise changed.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemQuoteBinding
import com.next.space.cflow.editor.utils.StringDiffUtils

class DynamicQuoteViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter,
    AdapterDynamicItemQuoteBinding.inflate(parent.layoutInflater, parent, false)
) {
    private val mBinding by lazy { binding as AdapterDynamicItemQuoteBinding }
    override fun getContentTextView(): TextView = mBinding.content

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.content.setText(item.changedText)
        mBinding.content.setStyleByEditType(item.editType)

        // Created blocks use createTextColor, deleted ones the delete color from StringDiffUtils,
        // and every other edit type uses textColor1. The color is set on every bind, so a recycled
        // holder does not keep the previous item's bullet color.
        val bulletColor = when (item.editType) {
            PageActivityEditType.BLOCK_CREATED -> createTextColor
            PageActivityEditType.BLOCK_DELETED -> StringDiffUtils.deleteTextColor
            else -> textColor1
        }
        mBinding.bullet.setBackgroundColor(bulletColor)
    }

}
