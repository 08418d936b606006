/*
 * Shows sync-block changes as a title only; there is no content text view. After the base bind,
 * the title is styled by edit type and its text is looked up in titleMap by itemType. Only the
 * sync container and sync reference types have labels, so any other type shows an empty title.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemOnlyTitleBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

class DynamicOnlyTitleViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter,
    AdapterDynamicItemOnlyTitleBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
){

    /**
     * Casts the base holder's generic binding back to the only-title layout inflated in the
     * constructor.
     */
    private val mBinding: AdapterDynamicItemOnlyTitleBinding by lazy {
        binding as AdapterDynamicItemOnlyTitleBinding
    }

    /**
     * Returns null because this layout shows a title and no changed text.
     */
    override fun getContentTextView(): TextView? = null

    /**
     * Built lazily on first bind; the keys are BlockType values converted to Int so they match
     * itemType.
     */
    private val titleMap by lazy {
        mapOf(
            BlockType.SYNC_CONTAINER.value.toInt() to getApplicationContext().getString(R.string.sync_block),
            BlockType.SYNC_REFERENCE.value.toInt() to getApplicationContext().getString(R.string.dynamiconlytitleviewholder_kt_str_0)
        )
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        setStyleByEditType(mBinding.title,item.editType)
        // Styling comes before the text. A type outside the map gives null, which clears any title
        // left over from a recycled item.
        mBinding.title.text = titleMap[item.itemType]
    }
}
