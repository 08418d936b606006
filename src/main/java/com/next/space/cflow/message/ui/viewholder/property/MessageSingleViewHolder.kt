/*
 * Shows a single-select property as at most one tag in a flexbox. The tag is the first stored
 * value that also appears among the property's options, and it is coloured by that option. When no
 * value matches, a hint text appears in its place. Each bind clears the flexbox and adds exactly
 * one child, so a reused holder never stacks tags. The chosen child always uses the shared layout
 * params: wrap-content width, 20dp height and 3dp margins on every side.
 */
package com.next.space.cflow.message.ui.viewholder.property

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
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.utils.getDp
import com.zenrorel.view.round.XXFRoundTextView
import skin.support.widget.SkinCompatTextView
import android.project.com.editor_provider.model.toTablePropertyOptions

class MessageSingleViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutPropertyFlexContentBinding>(
        MessageLayoutPropertyFlexContentBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ),
    IPropertyBinder {

    /**
     * Sizes are computed once per holder. sp14 is read as a pixel dimension, which is why text
     * sizes below use COMPLEX_UNIT_PX.
     */
    private val dp6 = getDp(6)
    private val dp2 = getDp(2f)
    private val sp14 = XXF.application.resources.getDimension(R.dimen.C3_14px_regular)

    private val textColor5 by colorInSkin(R.color.text_color_5)

    /**
     * A single params object is shared by whichever child a bind adds.
     */
    val layoutParams = FlexboxLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        getDp(20)
    ).apply {
        val dp3 = getDp(3)
        setMargins(dp3, dp3, dp3, dp3)
    }

    override fun bindData(item: TableProperty, pageId: String, block: BlockDTO?) {

        binding.flexboxLayout.removeAllViews()
        val value = item.value
        // A null value gives an empty list, so no option matches and the hint is shown.
        val options = value?.toTablePropertyOptions() ?: emptyList()

        // This writes an empty list into the shared TableProperty, so the containsValue and
        // getSelectColor calls below never work on null.
        if (item.options == null) {
            item.options = ListOrEmpty()
        }

        // Values not present in the options are ignored. For example, values ["x", "b"] with only
        // "b" among the options show "b".
        val option = options.firstOrNull {
            item.options.containsValue(it)
        }
        // Placeholder path: a single-line hint in the skin's text colour, sized like the tag text.
        if (option == null) {
            //添加占位符
            binding.flexboxLayout.addView(
                SkinCompatTextView(binding.root.context).apply {
                    setHintTextColor(textColor5)
                    setHint(R.string.table_property_hint)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14)
                    setSingleLine()
                }, layoutParams
            )
        } else {
            binding.flexboxLayout.addView(
                XXFRoundTextView(binding.root.context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // One colour from the matching option drives both the tag's text colour and
                    // its background.
                    val color = item.options.getSelectColor(option)
                    setTextColor(BaseColorList.getTagTextColor(color))
                    setBackgroundColor(BaseColorList.getTagBackgroundColor(color))
                    setPadding(dp6, 0, dp6, 0)
                    text = option
                    radius = dp2
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14)
                    setSingleLine()
                    // Combined with the fixed 20dp height, a long option name is cut with an
                    // ellipsis at the end rather than wrapping.
                    ellipsize = TextUtils.TruncateAt.END
                },
                layoutParams
            )

        }
    }

}
