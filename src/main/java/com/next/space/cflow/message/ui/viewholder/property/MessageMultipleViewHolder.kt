/*
 * Shows a multi-select property as colored tag chips inside a flexbox, one per selected option.
 * The flexbox is rebuilt on every bind. Selected keys are matched against the property's option
 * list, and each key takes the tag text and background colors from its option. When no key
 * matches, a single hint text view is shown instead.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.project.com.editor_provider.model.toTablePropertyOptions
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import com.google.android.flexbox.FlexboxLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.message.databinding.MessageLayoutPropertyFlexContentBinding
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.bean.containsValue
import com.next.space.cflow.table.bean.getSelectColor
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp
import com.zenrorel.view.round.XXFRoundTextView
import skin.support.widget.SkinCompatTextView

class MessageMultipleViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutPropertyFlexContentBinding>(
        MessageLayoutPropertyFlexContentBinding.inflate(parent.layoutInflater, parent, false)
    ), IPropertyBinder {

    private val dp6 = getDp(6)
    private val dp2 = getDp(2f)
    private val sp14 = XXF.application.resources.getDimension(R.dimen.C3_14px_regular)
    private val textColor5 by colorInSkin(R.color.text_color_5)
    /**
     * A single params instance with 3dp margins and a 20dp height is shared by every chip and by
     * the hint.
     */
    val layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        getDp(20)).apply {
        val dp = getDp(3)
        setMargins(dp, dp, dp, dp)
    }

    override fun bindData(item: TableProperty, pageId: String, block: BlockDTO?) {
        binding.flexboxLayout.removeAllViews()
        var isVisibilityEmpty: Boolean = true
        // A null value, or one that yields no options, becomes an empty list, which leads straight
        // to the hint.
        val optionValue = item.value?.toTablePropertyOptions()?:emptyList()
        optionValue.forEach { key ->
            if (item.options.containsValue(key)) {
                binding.flexboxLayout.addView(XXFRoundTextView(binding.root.context).apply {
                    // The color is looked up per key, so each option keeps its own tag color.
                    val selectColor = item.options.getSelectColor(key)
                    gravity = Gravity.CENTER_VERTICAL
                    setTextColor(BaseColorList.getTagTextColor(selectColor))
                    setBackgroundColor(BaseColorList.getTagBackgroundColor(selectColor))
                    setPadding(dp6, 0, dp6, 0)
                    // The chip text is the raw key. Single-line ellipsizing keeps long option
                    // names inside the row.
                    text = key
                    setRadius(dp2)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14)
                    setSingleLine()
                    ellipsize = TextUtils.TruncateAt.END
                }, layoutParams)
                isVisibilityEmpty = false
            }
        }

        // This is reached when every key was dropped or the list was empty.
        if (isVisibilityEmpty) {
            binding.flexboxLayout.addView(SkinCompatTextView(binding.root.context).apply {
                setHintTextColor(textColor5)
                setHint(R.string.table_property_hint) // 设置静态提示文本
                setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14)
                setSingleLine()
            }, layoutParams)
        }
    }

}
