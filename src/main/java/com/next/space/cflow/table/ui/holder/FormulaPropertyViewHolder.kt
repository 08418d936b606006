/*
 * Shows a table row's formula result according to its value type. bindData reads the result from
 * the adapter's block by the property key, resets the progress views, then shows a boolean check
 * drawable, a formatted number, string or date, or empty text. Number rows go on to setNumberView,
 * which, when the schema's showAs has a type and a maximum, shows either a ring or a bar progress
 * view filled from the property's own formula value.
 */
package com.next.space.cflow.table.ui.holder

import android.project.com.editor_provider.model.getFormulaResultValue
import android.project.com.editor_provider.widget.TagColor
import android.view.View
import android.view.ViewGroup
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.NumberShowType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.LayoutPropertyWithTextviewBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.editor.utils.FormulaUtils
import com.next.space.cflow.table.bean.TableProperty
import formula.ValueType

class FormulaPropertyViewHolder(val adapter: PropertyAdapter, val parent: ViewGroup) :
    BasePropertyViewHolder(adapter, LayoutPropertyWithTextviewBinding.inflate(parent.layoutInflater, parent, false)) {

    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)

        if (item == null) {
            return
        }

        // Only this binding type has the content and progress views; with any other binding the
        // row keeps what the base class bound.
        val binding = contentBinding as? LayoutPropertyWithTextviewBinding ?: return

        // This is null when the adapter has no block, and the formatters below then receive null.
        val data = adapter.block?.let { it.getFormulaResultValue(item.key) }

        // The progress views are hidden and the text shown on every bind because recycled holders
        // may still carry that state from a number row.
        binding.progressView.makeGone()
        binding.progressCircular.makeGone()
        binding.content.makeVisible()

        when (item.valueType) {
            ValueType.TBoolean -> {
                binding.content.setDrawable(FormulaUtils.getCheckDrawable(data as? Boolean))
                binding.content.text = " "
            }
            ValueType.TNumber -> {
                binding.content.setDrawable(null)
                binding.content.text = FormulaUtils.formatNumber(data)
                binding.content.hint = ""

                setNumberView(binding, item)

            }


            ValueType.TString -> {
                binding.content.setDrawable(null)
                binding.content.text = FormulaUtils.formatString(data)
            }

            ValueType.TDate -> {
                binding.content.setDrawable(null)
                binding.content.text = FormulaUtils.formatDate(data)
            }
            else -> {
                binding.content.setDrawable(null)
                binding.content.text = ""
            }

        }


    }


    private fun setNumberView(binding: LayoutPropertyWithTextviewBinding, item: TableProperty) {
        // Each early return leaves only the formatted text, because bindData already hid both
        // progress views. The progress value is item.formulaValue and must be a Double; it is not
        // the result that was formatted into the text.
        val showAs = item.schema.showAs ?: return
        val type = showAs.type ?: return
        val maxValue = showAs.maxValue ?: return
        val num = item.formulaValue as? Double ?: return

        // Only an explicit false hides the number text; null keeps it visible next to the progress
        // view.
        if (showAs.showNumber == false) {
            binding.content.visibility = View.GONE
        } else {
            binding.content.visibility = View.VISIBLE
        }
        binding.progressView.setTextSpacingWidth(0f)
        binding.progressCircular.setTextSpacingWidth(0f)
        // RING shows the circular view, and every other type, LEVEL included, uses the bar view.
        if (type == NumberShowType.RING) {
            binding.progressCircular.makeVisible()
            binding.progressView.makeGone()
        } else {
            binding.progressCircular.makeGone()
            binding.progressView.makeVisible()
        }
        if (type == NumberShowType.LEVEL) {
            // Level style uses an icon instead of colours, with a default symbol when levelSymbol
            // is null.
            binding.progressView.setProgressIcon(showAs.levelSymbol ?: "\u2b50\ufe0f", maxValue)
        } else {
            val color = showAs.color ?: TagColor.randomColor()

            binding.progressView.setProgressColor(
                BaseColorList.getTableProgressBlockColor(color),
                BaseColorList.getTableProgressBackground(color)
            )
            binding.progressCircular.setProgressColor(
                BaseColorList.getTableProgressBlockColor(color),
                BaseColorList.getTableProgressBackground(color)
            )
        }
        // Both views receive the value and style even though one is hidden, so each is current if
        // the type changes on a later bind.
        binding.progressView.seProgressValue(num.toFloat(), maxValue, item.schema.numberFormat)
        binding.progressView.updateProgressStyle(type)

        binding.progressCircular.seProgressValue(num.toFloat(), maxValue, item.schema.numberFormat)
        binding.progressCircular.updateProgressStyle(type)
    }
}
