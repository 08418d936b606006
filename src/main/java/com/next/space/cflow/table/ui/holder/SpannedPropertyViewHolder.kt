/*
 * Renders a table property as rich text and, for numeric properties with a display setting, as a
 * linear, ring or level progress indicator. bindData first resets the holder to text only with
 * both progress views hidden, so a recycled holder keeps no indicator from an earlier row. It then
 * passes non-list values that have a showAs setting to setNumberView. setNumberView picks which
 * progress view to show, styles it from the schema, and feeds the parsed number and maximum to
 * both views.
 */
package com.next.space.cflow.table.ui.holder

import android.project.com.editor_provider.model.toTextTitle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.NumberShowType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.LayoutPropertyWithTextviewBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.ui.base.propertyToCharSequence
import com.next.space.cflow.table.ui.base.tableStyle
import android.project.com.editor_provider.widget.TagColor

class SpannedPropertyViewHolder(
    val adapter: PropertyAdapter,
    parent: ViewGroup,
) : BasePropertyViewHolder(
    adapter,
    LayoutPropertyWithTextviewBinding.inflate(parent.layoutInflater, parent, false)
) {
    private var property: TableProperty? = null
    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        // A null item returns before any view is touched, so the views keep what the previous bind
        // put in them.
        if (item == null) return
        property = item
        (contentBinding as? LayoutPropertyWithTextviewBinding)?.apply {
            // With no display description the text is cleared; otherwise propertyToCharSequence
            // appends the formatted value into a fresh builder, using the content view and the
            // table style.
            content.setSpanText(
                if (item.displayDescription == null) ""
                else SpannableStringBuilder().apply {
                    propertyToCharSequence(
                        item.value,
                        item.displayDescription,
                        content,
                        this,
                        tableStyle
                    )
                }
            )

            // Reset to the text-only state before choosing an indicator; setNumberView may then
            // hide the text or show one progress view.
            content.visibility = View.VISIBLE
            progressView.makeGone()
            progressCircular.makeGone()

            item.displayDescription?.let {
                // List values and properties without a showAs setting stay in the text-only state.
                if (!it.isList && item.schema.showAs != null) {
                    setNumberView(this, item)
                }
            }
        }
    }

    private fun setNumberView(
        binding: LayoutPropertyWithTextviewBinding,
        item: TableProperty
    ) {
        val showAs = item.schema.showAs
        val type = showAs?.type ?: return
        // Without both a display type and a maximum there is nothing to scale against, so the
        // progress views stay hidden.
        val maxValue = showAs.maxValue ?: return

        // A value that does not parse as a number skips the whole progress block, so the text
        // stays visible and the progress views stay hidden.
        val number = NumberFormatUtils.parseNumber(item.value.toTextTitle())?.toFloat()

        // Only an explicit false hides the number text
        val showNumber = showAs.showNumber ?: true

        if (number != null) {
            if (!showNumber) {
                binding.content.visibility= View.GONE
            }else{
                binding.content.visibility= View.VISIBLE
            }

            // Text spacing is zeroed on both views on every numeric bind, whichever of them ends
            // up visible.
            binding.progressView.setTextSpacingWidth(0f)
            binding.progressCircular.setTextSpacingWidth(0f)

            // RING shows the circular view; every other type, LEVEL included, uses the linear
            // view.
            if (type == NumberShowType.RING) {
                binding.progressCircular.makeVisible()
                binding.progressView.makeGone()
            } else {
                binding.progressCircular.makeGone()
                binding.progressView.makeVisible()
            }

            // LEVEL configures the linear view with the level symbol, a star when none is set, and
            // the maximum instead of colours; every other type colours both views from the same
            // tag colour.
            if (type == NumberShowType.LEVEL) {
                val levelSymbol = showAs.levelSymbol ?: "⭐️"
                binding.progressView.setProgressIcon(levelSymbol, maxValue)

            } else {
                // With no colour in the schema the fallback comes from TagColor.randomColor() on
                // each bind, so the colour is not fixed for the property.
                val tagValue = showAs.color ?: TagColor.randomColor()
                binding.progressView.setProgressColor(
                    BaseColorList.getTableProgressBlockColor(tagValue),
                    BaseColorList.getTableProgressBackground(tagValue)
                )
                binding.progressCircular.setProgressColor(
                    BaseColorList.getTableProgressBlockColor(tagValue),
                    BaseColorList.getTableProgressBackground(tagValue)
                )
            }

            // Both views get the value, maximum, number format and the type's style, whichever one
            // is visible.
            binding.progressView.seProgressValue(number, maxValue, item.schema.numberFormat)
            binding.progressView.updateProgressStyle(type)
            
            binding.progressCircular.seProgressValue(number, maxValue, item.schema.numberFormat)
            binding.progressCircular.updateProgressStyle(type)
        }

    }
}
