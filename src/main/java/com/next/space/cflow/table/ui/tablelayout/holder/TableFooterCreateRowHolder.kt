/*
 * Renders the table footer cell that offers a new-row action: a text view with a leading icon in a
 * muted color. The init block sets a default icon, text and color. onBind replaces all three and
 * applies a left inset, which setLeftInset adds to a 6dp base padding.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.view.ViewGroup
import androidx.annotation.ColorRes
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.dp
import skin.support.content.res.SkinCompatResources

class TableFooterCreateRowHolder(
    val parent: ViewGroup,
) : AbsTableLayoutCellTextHolder(parent) {
    init {
        binding.tableItemText.setTextColor(
            SkinCompatResources.getColor(
                parent.context, R.color.text_color_4
            )
        )
        binding.tableItemText.setDrawable(R.drawable.ic_line_page_new)
        binding.tableItemText.text = applicationContext.getString(R.string.layout_calender_card_hint_text_0)
        // Clipping is turned off so the icon and text can draw past the container bounds.
        tableCellContainer.clipToOutline = false
        tableCellContainer.clipChildren = false
        setCellHeightWrapEnable(false)
    }

    fun setLeftInset(leftInset: Int) {
        // leftInset is added to the pixel value of 6.dp, so it must already be in pixels. Passing
        // 0 restores the 6dp base, and the other paddings are kept.
        binding.tableItemText.setPadding(6.dp + leftInset, binding.tableItemText.paddingTop, binding.tableItemText.paddingRight, binding.tableItemText.paddingBottom)
    }

    fun onBind(icon: Int, text: String, @ColorRes colorRes: Int, leftInset: Int = 0) {
        val textView = binding.tableItemText
        textView.setDrawable(icon)
        // colorRes tints the icon through a ColorStateList and colors the text through the skin
        // resources.
        textView.compoundDrawableTintList = textView.resources.getColorStateList(colorRes)
        textView.text = text
        textView.setTextColor(SkinCompatResources.getColor(textView.context, colorRes))
        setLeftInset(leftInset)
    }
}
