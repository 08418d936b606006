/*
 * Binds a bulleted-list change row: the changed text goes into the content view and is styled by
 * edit type, and the bullet image is tinted to match. The bullet follows its own mapping, separate
 * from the text styling.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemBulletListBinding
import com.next.space.cflow.editor.utils.StringDiffUtils

class DynamicBulletListViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup) :
    BaseDynamicChangeViewHolder<ViewBinding>(
        adapter,
        AdapterDynamicItemBulletListBinding.inflate(parent.layoutInflater, parent, false)
    ) {
    /**
     * Recovers the concrete binding from the base class's generic ViewBinding by a cast on first
     * access.
     */
    private val mBinding: AdapterDynamicItemBulletListBinding by lazy { binding as AdapterDynamicItemBulletListBinding }

    override fun getContentTextView(): TextView {
        return mBinding.content
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        // The base call binds RelyHostSpan hosts and the background before the text is assigned on
        // the next line.
        super.bindData(item)
        mBinding.content.text = item.changedText
        mBinding.content.setStyleByEditType(item.editType)
        //根据editType 枚举类型设置bullet的颜色
        mBinding.bullet.imageTintList = when (item.editType) {
            //被删除
            PageActivityEditType.BLOCK_DELETED -> {
                // Only BLOCK_DELETED tints the bullet red; PAGE_DELETED and PERMISSION_DELETED
                // strike the text through yet leave the bullet in textColor1.
                ColorStateList.valueOf(StringDiffUtils.deleteTextColor)
            }

            //被创建
            PageActivityEditType.BLOCK_CREATED -> {
                ColorStateList.valueOf(createTextColor)
            }

            else -> {
                // Every other type, null included, sets the default text colour, so a recycled row
                // never keeps an earlier tint.
                ColorStateList.valueOf(textColor1)
            }
        }

    }
}
