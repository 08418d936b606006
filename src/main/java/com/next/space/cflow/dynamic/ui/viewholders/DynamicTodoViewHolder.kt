/*
 * Renders a to-do change as text plus checkboxes. When the block has a current value, one checkbox
 * shows that checked state. Otherwise, before and after checkboxes are joined by an arrow. The
 * before checkbox is then tinted by edit type: deleted, created, or anything else.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.content.res.ColorStateList
import android.project.com.editor_provider.model.checked
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemTodoBinding
import com.next.space.cflow.editor.utils.StringDiffUtils

class DynamicTodoViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup) :
    BaseDynamicChangeViewHolder<ViewBinding>(
        adapter,
        AdapterDynamicItemTodoBinding.inflate(parent.layoutInflater, parent, false)
    ) {

    private val mBinding: AdapterDynamicItemTodoBinding by lazy { binding as AdapterDynamicItemTodoBinding }

    override fun getContentTextView(): TextView {
        return mBinding.content
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.content.text = item.changedText

        setStyleByEditType(mBinding.content, item.editType)

        // The let block ends in an assignment and so yields Unit. The fallback lambda below
        // therefore runs only when the current block value is null.
        item.blockData?.current?.blockValue?.let { blockValue ->
            mBinding.arrow.makeGone()
            mBinding.checkAfter.makeGone()

            // The checked state is read through the imported checked extension on the block value.
            mBinding.checkBefore.isChecked = blockValue.checked
        } ?: {
            val blockValueBefore = item.blockData?.before?.blockValue
            val blockValueAfter = item.blockData?.after?.blockValue

            // The arrow and after checkbox are made visible again here because the current-value
            // branch hides them, and a recycled view may still be hidden.
            mBinding.arrow.makeVisible()
            mBinding.checkAfter.makeVisible()

            // checked is read on possibly null values here, so each side may be missing
            // independently.
            mBinding.checkBefore.isChecked = blockValueBefore.checked
            mBinding.checkAfter.isChecked = blockValueAfter.checked
        }()

        // Only checkBefore is tinted. checkAfter keeps the tint from its layout.
        when (item.editType) {
            PageActivityEditType.BLOCK_DELETED -> mBinding.checkBefore.buttonTintList =
                ColorStateList.valueOf(StringDiffUtils.deleteTextColor)

            PageActivityEditType.BLOCK_CREATED -> mBinding.checkBefore.buttonTintList =
                ColorStateList.valueOf(createTextColor)

            else -> mBinding.checkBefore.buttonTintList =
                ColorStateList.valueOf(textColor1)
        }
    }
}
