/*
 * Renders one property change as styled text, either as a single value or as a before value, an
 * arrow and an after value side by side. bindData chooses the layout from which parts of the
 * item's propertyData are set. It turns each value into text through segmentToString and sets the
 * title from the current or the after value. Subclasses can override segmentToString to change how
 * a value becomes text and when it is coloured.
 */
package com.next.space.cflow.dynamic.ui.viewholders.property

import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.model.PropertyValue
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemPropertyTextArrowBinding
import com.next.space.cflow.editor.utils.StringDiffUtils
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

open class DynamicPropertyTextArrowViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup):DynamicPropertyBaseViewHolder<ViewBinding> (
    adapter, AdapterDynamicItemPropertyTextArrowBinding.inflate(parent.layoutInflater, parent, false)) {
    /**
     * Cast once on first use; binding is the view binding inflated in the constructor, so the cast
     * holds.
     */
    val mBinding by lazy {
        binding as AdapterDynamicItemPropertyTextArrowBinding
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        // Marks the holder as not recyclable, so the RecyclerView will not reuse it for another
        // item while this flag stays false.
        setIsRecyclable(false)
        val propertyData = item.propertyData
        val current = propertyData?.current
        // A non-null current value takes the single-value layout; otherwise the before/after
        // layout is used.
        if (current!=null){
            setTitleView(mBinding.titleIcon, current)
            // Only a change with edit type BLOCK_CREATED gets the highlight colours on the single
            // value.
            val contentSpannable = segmentToString(item.blockSchema,current,isCreate = item.editType==PageActivityEditType.BLOCK_CREATED)
            bindHost(mBinding.contentBefore, contentSpannable)
            mBinding.contentBefore.setText(contentSpannable)
            //先默认该选项展示包含内容，如有空值后续判断
            mBinding.contentBefore.makeVisible()
            mBinding.arrow.makeGone()
            mBinding.contentAfter.makeGone()
            // The width is set to match parent because the arrow and right-hand text are hidden,
            // so the single value can use the whole row.
            mBinding.contentBefore.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
            }
        }else {
            //默认显示 箭头 和 右侧文本控件
            mBinding.arrow.makeVisible()
            mBinding.contentAfter.makeVisible()
            val before = propertyData?.before
            val after = propertyData?.after
            // If current is null and either side is missing, no text and no title are set here.
            if (before!=null && after!=null){
                setTitleView(mBinding.titleIcon, after)
                val beforeContentSpannable = segmentToString(item.blockSchema,before,false)
                // The after value is always converted with isCreate true, so it gets the highlight
                // colours, while the before value stays plain.
                val afterContentString = segmentToString(item.blockSchema,after,true)
                bindHost(mBinding.contentBefore, beforeContentSpannable)
                bindHost(mBinding.contentAfter, afterContentString)
                mBinding.contentBefore.setText(beforeContentSpannable)
                mBinding.contentAfter.setText(afterContentString)
                //特殊操作：单方值为空时的处理
                if (beforeContentSpannable.isEmpty()){
                    mBinding.arrow.makeGone()
                }else if (afterContentString.isEmpty()){
                    mBinding.contentAfter.setText(getApplicationContext().getString(R.string.tableresourceext_kt_str_14))
                }
                //刷新布局
                ConstraintLayoutUtils.updateHalvingLayout(mBinding.root,mBinding.contentBefore,mBinding.arrow,mBinding.contentAfter)
            }
        }

    }

    /**
     * Exposes the left-hand text view to the base class as the content view.
     */
    override fun getContentTextView(): TextView? = mBinding.contentBefore

    //对于编辑类型为 创建时 变动内容进行特殊着色
    open fun segmentToString(schema: Map<String, CollectionSchemaDTO>?,propertyValue: PropertyValue,isCreate:Boolean): Spanned {
        val beforeContentSpannable = StringDiffUtils.segmentToString(propertyValue.propertyValue)
        // Colours are applied only when the converted text is Spannable; any other Spanned is
        // returned without colour. Both spans run from 0 to the full length, so the whole value is
        // tinted.
        if (isCreate && beforeContentSpannable is Spannable){
            beforeContentSpannable .setSpan(
                ForegroundColorSpan(StringDiffUtils.textColor10),
                0,
                beforeContentSpannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            beforeContentSpannable .setSpan(
                BackgroundColorSpan(StringDiffUtils.backgroundColor10),
                0,
                beforeContentSpannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }
        return beforeContentSpannable
    }

}
