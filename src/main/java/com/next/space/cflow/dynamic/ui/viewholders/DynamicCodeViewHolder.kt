/*
 * Renders a code-block entry in the page change list. bindData fills the changed text, styles
 * title and content by edit type, and resets the title and language row. For BLOCK_CHANGED it
 * shows a before/after language row only when the two languages differ, and builds the title from
 * the language after the change. For any other type the title uses the current block's language
 * and the language row stays hidden.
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
import com.next.space.cflow.editor.databinding.AdapterDynamicItemCodeBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.view.recyclerview.adapter.BaseAdapter

class DynamicCodeViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter as BaseAdapter<ViewBinding, DynamicVO.ChangeItemVO>,
    AdapterDynamicItemCodeBinding.inflate(parent.layoutInflater, parent, false)
) {

    /**
     * The cast holds because the constructor passes an inflated AdapterDynamicItemCodeBinding to
     * the base class; lazy defers it until first use.
     */
    private val mBinding: AdapterDynamicItemCodeBinding by lazy { binding as AdapterDynamicItemCodeBinding }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.content.text = item.changedText
        mBinding.title.setStyleByEditType(item.editType)
        mBinding.content.setStyleByEditType(item.editType)
        // The title and language views are cleared before returning early when a block is
        // missing, since holders are reused.
        mBinding.title.text = ""
        mBinding.language.makeGone()
        mBinding.languageChange.makeGone()
        if (item.editType == PageActivityEditType.BLOCK_CHANGED) {
            // Returning here leaves the title empty and the language row hidden, as reset above.
            val before = item.blockData?.before?.blockValue ?: return
            val after = item.blockData?.after?.blockValue ?: return

            // Null counts as a distinct value, so a language set on one side and null on the other
            // is a change: before null and after "python" shows the row with an empty before
            // label.
            if (before.data?.format?.language != after.data?.format?.language) {
                mBinding.language.makeVisible()
                mBinding.languageChange.makeVisible()
                mBinding.languageBefore.text = before.data?.format?.language
                mBinding.languageAfter.text = after.data?.format?.language
            } else {
                mBinding.language.makeGone()
                mBinding.languageChange.makeGone()
            }

            // The title uses the language after the change; a null language appends nothing.
            mBinding.title.text = applicationContext.getString(R.string.dynamiccodeviewholder_kt_str_0) + (after.data?.format?.language ?: "")
        } else {
            // Only the current block is read for non-BLOCK_CHANGED types; if it is missing, the
            // title stays empty.
            val current = item.blockData?.current?.blockValue ?: return
            mBinding.title.text = applicationContext.getString(R.string.dynamiccodeviewholder_kt_str_0) + (current.data?.format?.language ?: "")

            mBinding.language.makeGone()
            mBinding.languageChange.makeGone()
        }
    }

    /**
     * Hands the content view to the base class hook.
     */
    override fun getContentTextView(): TextView {
        return mBinding.content
    }

}
