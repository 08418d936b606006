/*
 * Shows a link block change, reusing the frame-title layout with a fixed link label as title and
 * the block's link as content. Both views are styled by edit type before their text is set. Only
 * the current block value is read, so an item with only an after value shows empty content.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemFrameTitleBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

class DynamicLinkUrlViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter,
    AdapterDynamicItemFrameTitleBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
){

    private val mBinding: AdapterDynamicItemFrameTitleBinding by lazy {
        binding as AdapterDynamicItemFrameTitleBinding
    }

    override fun getContentTextView(): TextView? = mBinding.content

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        // Title and content get the same edit-type style, so the label is marked the same way as
        // the link.
        setStyleByEditType(mBinding.title,item.editType)
        setStyleByEditType(mBinding.content,item.editType)
        mBinding.title.text = getApplicationContext().getString(R.string.dynamiclinkurlviewholder_kt_str_0)
        // Unlike the image holder, there is no fallback to blockData.after here.
        val blockDTO = item.blockData?.current?.blockValue
        // With no link the content is cleared, so text from a recycled item is not kept.
        if (blockDTO?.data?.link.isNullOrEmpty().not()){
            mBinding.content.text = blockDTO?.data?.link
        } else {
            mBinding.content.text = ""
        }
    }
}
