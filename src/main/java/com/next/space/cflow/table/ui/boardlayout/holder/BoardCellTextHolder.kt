/*
 * Renders one property of a board card as a single text line, sometimes with a leading icon,
 * choosing the renderer by the property's schema type. Each render method fills the shared text
 * view and icon view and returns whether the cell should be shown. onBind then shows or collapses
 * the whole cell from that result. Because the holder is recycled, onBind resets the icon and
 * layout height on every bind.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.graphics.drawable.Drawable
import android.project.com.editor_provider.model.getFormulaExpr
import android.project.com.editor_provider.model.getFormulaResultValue
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toDateSegment
import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUrlText
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import android.view.ViewGroup
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.LayoutBoardCellItemTextBinding
import com.next.space.cflow.editor.ui.spanParse.toDateSpanCharSequence
import com.next.space.cflow.editor.ui.widget.spans.DateSpan
import com.next.space.cflow.editor.utils.FormulaUtils
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BoardCellItem
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import formula.ValueType

/**
 * The binding is inflated from the parent by default and is not attached; the RecyclerView
 * attaches the root itself.
 */
class BoardCellTextHolder(
    val parent: ViewGroup,
    val binding: LayoutBoardCellItemTextBinding = LayoutBoardCellItemTextBinding.inflate(parent.layoutInflater, parent, false)
) : BaseCollectionViewHolder<BoardCellItem>(binding.root) {

    override fun onBind(collectionViewContext: ICollectionViewContext, item: BoardCellItem) {
        // Only the checkbox and boolean formula paths turn the icon on, so it is hidden first to
        // clear state left by a previous item.
        binding.ivIcon.makeGone()
        val showResult = when (item.schema.type) {
            CollectionSchemaType.TEXT -> renderText(item)
            CollectionSchemaType.NUMBER -> renderNumber(item)
            CollectionSchemaType.DATE,
            CollectionSchemaType.DATETIME -> renderDate(item.content?.toMutableList().toDateSpanCharSequence(binding.tvContent, DateSpan.DisplayType.Property, 1))
            CollectionSchemaType.CREATED_AT -> renderDate((item.rowBlock.createdAt?.toDateSegment(true)).toDateString().orEmpty())
            CollectionSchemaType.UPDATED_AT -> renderDate((item.rowBlock.updatedAt?.toDateSegment(true)).toDateString().orEmpty())
            CollectionSchemaType.CHECKBOX -> renderCheckbox(item)
            CollectionSchemaType.URL,
            CollectionSchemaType.PHONE,
            CollectionSchemaType.EMAIL -> renderUrl(item)
            CollectionSchemaType.FORMULA -> renderFormula(collectionViewContext, item)
            else -> renderText(item)
        }
        Log.d(TAG, "onBind: showResult=$showResult, type=${item.schema.type}, text=${binding.tvContent.text}")
        // A recycled holder may carry a height of 0 from an earlier hidden bind, so WRAP_CONTENT
        // must be restored here.
        if (showResult) {
            binding.tvContent.isClickable = false
            binding.root.makeVisible()
            binding.root.layoutParams = binding.root.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            // Both the visibility and a zero height are set so the hidden cell takes no space in
            // the card.
            binding.root.makeGone()
            binding.root.layoutParams = binding.root.layoutParams.apply {
                height = 0
            }
        }
    }

    /**
     * The formatter is chosen by the formula's declared result type from the current table block,
     * not by the runtime type of the value.
     */
    private fun renderFormula(
        collectionViewContext: ICollectionViewContext,
        item: BoardCellItem
    ): Boolean {
        val contentValue = item.rowBlock.getFormulaResultValue(item.propertyId)
        val exprType = collectionViewContext.tableVo?.currentBlock?.getFormulaExpr(item.propertyId)?.exprType
        when (exprType) {
            ValueType.TNumber -> {
                setFormulaStyle(null, FormulaUtils.formatNumber(contentValue))
            }
            ValueType.TBoolean -> {
                // A boolean result is drawn only as an icon with empty text.
                setFormulaStyle(FormulaUtils.getCheckDrawable(contentValue as? Boolean), "")
            }
            ValueType.TDate -> {
                setFormulaStyle(null, FormulaUtils.formatDate(contentValue))
            }
            ValueType.TString -> {
                setFormulaStyle(null, FormulaUtils.formatString(contentValue))
            }
            else -> {
                setFormulaStyle(null, "")
            }
        }
        // Visibility depends only on a non-null value, so an unknown result type still shows an
        // empty but visible cell.
        val showResult = contentValue != null
        return showResult
    }

    /**
     * The icon is shown only when a drawable is given; a null icon hides it, so each formula
     * branch fully sets the icon state.
     */
    private fun setFormulaStyle(
        icon: Drawable?,
        text: CharSequence
    ) {
        binding.tvContent.apply {
            if (icon == null) {
                binding.ivIcon.makeGone()
            } else {
                binding.ivIcon.makeVisible()
                binding.ivIcon.setImageDrawable(icon)
            }
            this.text = text
        }
    }

    private fun renderText(item: BoardCellItem): Boolean {
        val title = item.content.toTitle()
        // Blank text hides the cell instead of showing an empty line.
        if (title.isEmpty()) {
            return false
        }
        binding.tvContent.apply {
            // The content list is copied into a new ArrayList before being passed on, and null
            // content becomes an empty list.
            setSpanText("", ArrayList(item.content ?: arrayListOf()), null)
        }
        return true
    }

    private fun renderNumber(item: BoardCellItem): Boolean {
        val textTitle = item.content.toTextTitle()
        // The raw text is formatted with the schema's number format, and an empty result hides the
        // cell.
        val numberText = NumberFormatUtils.getNumberText(textTitle, item.schema.numberFormat)
        if (numberText.isEmpty()) {
            return false
        }
        binding.tvContent.text = numberText
        return true
    }

    private fun renderDate(date: CharSequence): Boolean {
        if (date.isEmpty()) {
            return false
        }
        binding.tvContent.text = date
        return true
    }

    /**
     * URL, phone and email values share this path and differ only in their source text.
     */
    private fun renderUrl(item: BoardCellItem): Boolean {
        val urlText = item.content.toUrlText()
        if (urlText.isEmpty()) {
            return false
        }
        // The whole value gets one underline span, and INCLUSIVE_INCLUSIVE extends it to text
        // inserted at either end.
        binding.tvContent.text = SpannableStringBuilder()
            .append(
                urlText,
                UnderlineSpaceSpan(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        return true
    }

    /**
     * Always returns true, so a checkbox cell stays visible even when unchecked. It shows the
     * state icon with the property name as its label.
     */
    private fun renderCheckbox(item: BoardCellItem): Boolean {
        val resource = if (item.content.toCheckboxState()) {
            R.drawable.checkbox_checked
        } else {
            R.drawable.checkbox_un_checked
        }
        binding.ivIcon.makeVisible()
        binding.ivIcon.setImageResource(resource)
        binding.tvContent.text = item.schema.name
        return true
    }

    companion object {
        /**
         * Log tag for the onBind trace, which records the result, the type and the final text.
         */
        private const val TAG = "BoardCellTextHolder"
    }
}
