/*
 * Shows a checkbox property change either as a single state or as a before/after pair. A current
 * value takes priority: the arrow and the after box are hidden, and only the before box shows that
 * state. Otherwise both boxes appear only when before and after both exist, and the title comes
 * from the after value.
 */
package com.next.space.cflow.dynamic.ui.viewholders.property

import android.project.com.editor_provider.model.toCheckboxState
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.dynamic.model.DynamicVO.ChangeItemVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemPropertyCheckboxBinding

class DynamicPropertyCheckboxViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup) :
    DynamicPropertyBaseViewHolder<ViewBinding>(
        adapter, AdapterDynamicItemPropertyCheckboxBinding.inflate(parent.layoutInflater, parent, false)
    ) {

    private val mBinding by lazy { binding as AdapterDynamicItemPropertyCheckboxBinding }

    override fun bindData(item: ChangeItemVO) {
        super.bindData(item)
        item.propertyData?.current?.let {
            mBinding.arrow.makeGone()
            mBinding.checkAfter.makeGone()
            mBinding.checkBefore.setChecked(it.propertyValue.toCheckboxState())
            setTitleView(mBinding.titleIcon, it)
        } ?: item.propertyData?.let { data ->
            val before = data.before
            val after = data.after
            // This is reached only when there is no current value. If before or after is null, the
            // views are left as they were.
            if (before != null && after != null) {
                mBinding.arrow.makeVisible()
                mBinding.checkAfter.makeVisible()
                mBinding.checkBefore.setChecked(before.propertyValue.toCheckboxState())
                mBinding.checkAfter.setChecked(after.propertyValue.toCheckboxState())
                setTitleView(mBinding.titleIcon, after)
            }
        }
    }

    /**
     * Checkbox rows have no text content to style, so null is returned.
     */
    override fun getContentTextView(): TextView? {
        return null
    }
}
