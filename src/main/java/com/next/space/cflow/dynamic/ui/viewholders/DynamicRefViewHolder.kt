/*
 * Renders a change row whose block points at another block. BaseDynamicChangeViewHolder does the
 * shared binding first. This holder then resolves the referenced block from the current block
 * value and shows that block's segment text next to its icon. Each bind starts from empty text and
 * a hidden icon, so a recycled view never keeps the previous item's reference.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemRefBinding
import com.next.space.cflow.editor.utils.StringDiffUtils

class DynamicRefViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup) :
    BaseDynamicChangeViewHolder<ViewBinding>(
        adapter,
        AdapterDynamicItemRefBinding.inflate(parent.layoutInflater, parent, false)
    ) {
    /**
     * Cast once on first access; it matches because the constructor always inflates an
     * AdapterDynamicItemRefBinding.
     */
    private val mBinding: AdapterDynamicItemRefBinding by lazy { binding as AdapterDynamicItemRefBinding }

    override fun getContentTextView(): TextView {
        return mBinding.content
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        // A ref row only has something to draw when the current block value resolves to a
        // referenced block. Otherwise the content is cleared and the icon is hidden.
        mBinding.content.text = ""
        // Styled here too, so the cleared row still carries the edit-type style when no reference
        // resolves.
        setStyleByEditType(mBinding.content, item.editType)
        mBinding.blockIcon.visibility = View.GONE
        item.blockData?.current?.blockValue?.let {
            it.getRefBlock()?.let { refBlock ->
                mBinding.content.apply {
                    text = StringDiffUtils.segmentToString(refBlock.data?.segments)

                    // The style is applied again after the text is replaced with the referenced
                    // block's segments.
                    setStyleByEditType(this, item.editType)
                }

                // icon set
                mBinding.blockIcon.visibility = View.VISIBLE
                mBinding.blockIcon.setIcon(refBlock)
            }
        }
    }
}
