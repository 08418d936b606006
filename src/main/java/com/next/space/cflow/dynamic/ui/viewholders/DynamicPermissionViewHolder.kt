/*
 * Binds a permission change entry as a title plus one or two value texts. Each bind first clears
 * the texts and hides the arrow and the "after" text, then fills them by edit type. A created or
 * deleted permission shows the current value's title and value. Any other edit type shows the
 * after title, then the before value, an arrow and the after value.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemPermissionBinding

class DynamicPermissionViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter,
    AdapterDynamicItemPermissionBinding.inflate(parent.layoutInflater, parent, false)
) {
    private val mBinding by lazy { binding as AdapterDynamicItemPermissionBinding }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        // Only the title and the before text take the edit-type style; the after text keeps the
        // style from its layout.
        mBinding.title.setStyleByEditType(item.editType)
        mBinding.contentBefore.setStyleByEditType(item.editType)
        // Cleared first, so an entry that lacks its values does not keep the previous bind's
        // texts, arrow or "after" text.
        mBinding.title.text = null
        mBinding.contentBefore.text = null
        mBinding.contentAfter.text = null
        mBinding.arrow.makeGone()
        mBinding.contentAfter.makeGone()
        when (item.editType) {
            // Deleted and created entries are filled the same way from the current value, and
            // their hide calls repeat the reset above. With no current value the row stays blank.
            PageActivityEditType.PERMISSION_DELETED -> {
                item.permissionData?.current?.let { value ->
                    mBinding.title.text = value.title
                    mBinding.contentBefore.text = value.value

                    mBinding.arrow.makeGone()
                    mBinding.contentAfter.makeGone()
                }
            }
            PageActivityEditType.PERMISSION_CREATED -> {
                item.permissionData?.current?.let { value ->
                    mBinding.title.text = value.title
                    mBinding.contentBefore.text = value.value

                    mBinding.arrow.makeGone()
                    mBinding.contentAfter.makeGone()
                }
            }
            else -> {
                // Any other edit type needs both sides; if either is null, the row stays cleared.
                val beforeVal = item.permissionData?.before
                val afterVal = item.permissionData?.after
                if (beforeVal != null && afterVal != null) {
                    // The title comes from the after value. Example: before value "A" and after
                    // value "B" show the after title, then "A", an arrow and "B".
                    mBinding.title.text = afterVal.title
                    mBinding.arrow.makeVisible()
                    mBinding.contentAfter.makeVisible()

                    mBinding.contentBefore.text = beforeVal.value
                    mBinding.contentAfter.text = afterVal.value
                }
            }
        }
    }

    /**
     * The before text is reported as the content view because it is the value text filled for
     * every edit type that has data.
     */
    override fun getContentTextView(): TextView = mBinding.contentBefore

}
