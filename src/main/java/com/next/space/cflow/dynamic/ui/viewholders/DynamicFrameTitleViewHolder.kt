/*
 * Shows one change entry as a fixed label chosen by block type above the changed text. After the
 * base bind, the title gets strike-through and the delete color for block, page and permission
 * deletions. For other edit types it undoes both, because a recycled holder may still carry them.
 * The content is styled through setStyleByEditType, and the label comes from titleMap keyed by
 * itemType, so unmapped types show no label.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.graphics.Paint
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockType
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemFrameTitleBinding
import com.next.space.cflow.editor.utils.StringDiffUtils
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

class DynamicFrameTitleViewHolder(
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

    /**
     * The base holder keeps the binding as a plain ViewBinding, so it is cast back to the layout
     * inflated in the constructor.
     */
    private val mBinding: AdapterDynamicItemFrameTitleBinding by lazy {
        binding as AdapterDynamicItemFrameTitleBinding
    }

    override fun getContentTextView(): TextView? = mBinding.content

    /**
     * Built on first use from application strings; keys are BlockType values turned into Int so
     * they can be compared with item.itemType.
     */
    private val titleMap by lazy {
        mapOf(
            BlockType.EQUATION.value.toInt() to getApplicationContext().getString(R.string.tableresourceext_kt_str_12),
            BlockType.ColorBgText.value.toInt() to getApplicationContext().getString(R.string.editor_hint_text_color_bg),
            BlockType.TEMPLATE.value.toInt() to getApplicationContext().getString(R.string.template_button),
            BlockType.EMBED.value.toInt() to getApplicationContext().getString(R.string.dynamiclinkurlviewholder_kt_str_0),
        )
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.content.text = item.changedText

        when {
            item.editType == PageActivityEditType.BLOCK_DELETED ||
            item.editType == PageActivityEditType.PAGE_DELETED ||
            item.editType == PageActivityEditType.PERMISSION_DELETED
                    -> {
                mBinding.title.setTextColor(StringDiffUtils.deleteTextColor)
                // This assignment replaces the whole flag set with strike-through and
                // anti-aliasing rather than adding to the existing flags.
                mBinding.title.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
            else->{
                // Only the strike-through bit is cleared here, so other paint flags stay as they
                // are.
                mBinding.title.paintFlags = mBinding.title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                // The color is reset only when it still equals the delete color, so a title
                // recycled from a deleted entry goes back to textColor1.
                if (mBinding.title.textColors.defaultColor == StringDiffUtils.deleteTextColor)
                    mBinding.title.setTextColor(textColor1)
            }
        }
        setStyleByEditType(mBinding.content,item.editType)

        // A type missing from the map yields null, which leaves the title empty.
        mBinding.title.text = titleMap[item.itemType]
    }
}
