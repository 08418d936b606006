/*
 * Binds a page change entry: the changed text, styled by its edit type, plus the icon of the
 * entry's current block value when there is one.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemPageBinding

class DynamicPageViewHolder(
        val adapter: DynamicChangeAdapter,
        val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
        adapter,
        AdapterDynamicItemPageBinding.inflate(parent.layoutInflater, parent, false)
) {
    /**
     * Typed access to the binding inflated in the constructor; the cast is deferred until first
     * use.
     */
    private val mBinding by lazy { binding as AdapterDynamicItemPageBinding }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.content.setText(item.changedText)
        mBinding.content.setStyleByEditType(item.editType)
        val blockDo = item.blockData?.current?.blockValue
        // With no current block value the icon is hidden, so a recycled holder does not show the
        // previous item's icon.
        mBinding.blockIcon.visibility = if (blockDo != null) View.VISIBLE else View.INVISIBLE
        // INVISIBLE keeps the icon's layout space, so rows with and without an icon line up the
        // same. setIcon runs only for a non-null value.
        if (blockDo!=null)
        mBinding.blockIcon.setIcon(blockDo)
    }

    override fun getContentTextView(): TextView = mBinding.content


}
