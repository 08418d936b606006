/*
 * A base view holder for change-list rows that fixes the shared binding rules while subclasses
 * supply the content text view and the root view. bindData first hands that text view to every
 * RelyHostSpan in the item's changed text, then tints the root for created items. The
 * setStyleByEditType extension maps an edit type to a text colour and strikethrough, and
 * subclasses call it per field. Its three colours are read from skin resources through the item
 * view's context.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.graphics.Paint
import android.text.Spanned
import android.view.View
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.editor.ui.widget.spans.RelyHostSpan
import com.next.space.cflow.editor.utils.StringDiffUtils
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.BaseAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

abstract class BaseDynamicChangeViewHolder<V : ViewBinding> :
    XXFViewHolder<V, DynamicVO.ChangeItemVO> {

    constructor(
        baseAdapter: BaseAdapter<V, DynamicVO.ChangeItemVO>?,
        binding: V,
    ) : super(baseAdapter, binding, true)

    constructor(
        baseAdapter: BaseAdapter<V, DynamicVO.ChangeItemVO>?,
        itemView: View,
    ) : super(baseAdapter, itemView, true)

    val textColor1 by colorInSkin(R.color.text_color_1, itemView.context)

    val createTextColor by colorInSkin(R.color.main_color_B1, itemView.context)

    val createBackgroundColor by colorInSkin(R.color.main_color_B1_01, itemView.context)

    /**
     * Returning null, the default, makes bindHost skip span binding entirely.
     */
    open fun getContentTextView(): TextView? = null

    /**
     * The root view is what receives the created-item background, so subclasses can point the tint
     * at an inner container.
     */
    open fun getRootView(): View? {
        return binding?.root
    }

    open fun bindData(item: DynamicVO.ChangeItemVO) {
        bindHost(getContentTextView(), item.changedText)

        //给整个item设置背景色
        if (item.editType == PageActivityEditType.BLOCK_CREATED || item.editType == PageActivityEditType.PERMISSION_CREATED) {
            getRootView()?.setBackgroundColor(createBackgroundColor)
        } else {
            // Colour 0 is fully transparent; resetting it on every bind stops a reused holder
            // keeping the tint from an earlier created item.
            getRootView()?.setBackgroundColor(0)
        }
    }

    fun bindHost(textView: TextView?, spanned: Spanned?) {
        if (textView == null || spanned == null) {
            return
        }
        // Spans are collected across the whole spanned object, so each RelyHostSpan learns its
        // host view even before that text is set on the view.
        spanned.getSpans(0, spanned.length, RelyHostSpan::class.java).forEach { relyHostSpan ->
            relyHostSpan.onBindHost(textView)
        }
    }

    /**
     * [setStyleByEditType] with the view as an argument.
     */
    @JvmName("setStyleByEditTypeOf")
    fun setStyleByEditType(textView: TextView, editType: PageActivityEditType?) {
        textView.setStyleByEditType(editType)
    }

    fun TextView.setStyleByEditType(editType: PageActivityEditType?) {
        when (editType) {
            // Only these three delete types get the strikethrough; PAGE_CREATED and other types
            // fall through to the last branch.
            PageActivityEditType.BLOCK_DELETED, PageActivityEditType.PAGE_DELETED, PageActivityEditType.PERMISSION_DELETED -> {
                run {
                    setTextColor(StringDiffUtils.deleteTextColor)
                    // This replaces every paint flag with just strikethrough and anti-alias,
                    // unlike the other branches, which clear only the strikethrough bit.
                    paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
            }

            PageActivityEditType.BLOCK_CREATED -> {
                setTextColor(createTextColor)
                // Masking with the inverse clears one bit: flags 0x11 (strikethrough 0x10 plus
                // 0x01) become 0x01.
                paintFlags = paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG).inv()
            }

            else -> {
                run {
                    paintFlags = paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG).inv()
                    // Only the delete and create colours are reset, so any other colour already on
                    // the view is kept.
                    if (this.textColors.defaultColor == StringDiffUtils.deleteTextColor || this.textColors.defaultColor == createTextColor) {
                        setTextColor(textColor1)
                    }
                }
            }
        }
    }
}
