/*
 * Binds a page-title change entry: the changed text and its edit-type style, a label taken from
 * the block schema's "title" field, and two rows that show an icon change and a title change. When
 * the entry has a current block value, only the title row is shown. Otherwise the before and after
 * block values are compared, and each row is shown only when its part differs.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemPageTitleBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

class DynamicPageTitleViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter,
    AdapterDynamicItemPageTitleBinding.inflate(parent.layoutInflater, parent, false)
) {
    /**
     * Typed access to the binding passed to the base class; the cast runs on first use, after
     * construction has finished.
     */
    private val mBinding by lazy { binding as AdapterDynamicItemPageTitleBinding }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.content.setText(item.changedText)
        mBinding.content.setStyleByEditType(item.editType)
        val curDto = item.blockData?.current?.blockValue
        // The label is the name of the schema's "title" field, or a fixed string resource when the
        // schema or that field is missing.
        mBinding.titleIcon.setText(
            item.blockSchema?.get("title")?.name
                ?: getApplicationContext().getString(R.string.adapter_dynamic_item_page_title_text_0)
        )
        // A current value takes precedence: the title row is shown and the icon row hidden without
        // comparing anything, and the return skips the comparisons below.
        if (curDto != null) {
            mBinding.iconChange.makeGone()
            mBinding.titleChange.makeVisible()
            return
        }

        // If either side of the change is missing there is nothing to compare, and both change
        // rows are hidden.
        val beforeDo = item.blockData?.before?.blockValue
        val afterDo = item.blockData?.after?.blockValue
        if (beforeDo == null || afterDo == null) {
            mBinding.iconChange.makeGone()
            mBinding.titleChange.makeGone()
            return
        }

        val beforeIcon = beforeDo.data?.icon
        val afterIcon = afterDo.data?.icon
        // Icons are compared with equals. A null icon on one side and a set icon on the other
        // counts as a change, but two null icons do not. Each icon view is given its own side's
        // block value.
        if (beforeIcon != afterIcon) {
            mBinding.iconChange.makeVisible()
            mBinding.iconBefore.setIcon(beforeDo)
            mBinding.iconAfter.setIcon(afterDo)
        } else {
            mBinding.iconChange.makeGone()
        }

        val beforeTitle = beforeDo.getDisplayTitle()
        val afterTitle = afterDo.getDisplayTitle()
        // Titles are compared as getDisplayTitle returns them. The else branch hides the row so a
        // recycled holder does not keep it visible.
        if (beforeTitle != afterTitle) {
            mBinding.titleChange.makeVisible()
        } else {
            mBinding.titleChange.makeGone()
        }

    }

    /**
     * The root view reported to the base class is the content text view, not the binding's root
     * layout.
     */
    override fun getRootView(): View = mBinding.content

    override fun getContentTextView(): TextView = mBinding.content

}
