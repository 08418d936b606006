/*
 * Renders the selected options of a select-type property as rounded colored tags in a flexbox.
 * onBind builds a key from the row id, the schema type and each shown value with its color. It
 * rebuilds the tags only when that key differs from the stored one, so rebinding the same content
 * leaves the views alone. Values not found among the schema's options are dropped, and when
 * nothing remains the cell collapses to zero height.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.project.com.editor_provider.model.toTablePropertyOptions
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.google.android.flexbox.FlexboxLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutBoardCellItemSelectBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BoardCellItem
import com.next.space.cflow.table.bean.getSelectColor
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.zenrorel.utils.getDp
import com.zenrorel.view.round.XXFRoundTextView

class BoardCellSelectHolder(
    val parent: ViewGroup,
    val binding: LayoutBoardCellItemSelectBinding = LayoutBoardCellItemSelectBinding.inflate(parent.layoutInflater, parent, false),
): BaseCollectionViewHolder<BoardCellItem>(binding.root) {

    companion object{
        private val ITEM_MARGIN = 8.getDp()
        private val ROW_MARGIN = 5.getDp()
        private val PADDING_HORIZONTAL = 6.getDp()
        private val PADDING_VERTICAL = 3.getDp()
        private val ROUND_RADIUS = 2.getDp()
    }

    /**
     * Key of the row, values and option colors whose tags are currently built. It starts empty.
     */
    private var rowBlockId = ""

    override fun onBind(collectionViewContext: ICollectionViewContext, item: BoardCellItem) {
        // Tags are rebuilt only when the row, its shown values or their colors differ
        val tagKey = item.rowBlock.uuid.orEmpty() + item.schema.type + item.content?.toTablePropertyOptions()
            ?.filter { option -> item.schema.options?.find { it.value == option } != null }
            ?.joinToString { "$it=${item.schema.options.getSelectColor(it)}" }
        if (rowBlockId != tagKey) {
            // The key is stored before the early return below, so an empty cell bound again with
            // the same key stays collapsed and skips this work.
            rowBlockId = tagKey
            binding.flexboxLayout.removeAllViews()
            // This is the same filter as in the key: if content gives x and y and only x is among
            // the schema options, only x becomes a tag.
            val values = item.content?.toTablePropertyOptions()
                ?.filter { option -> item.schema.options?.find { it.value == option } != null }
            if (values.isNullOrEmpty()) {
                binding.root.updateLayoutParams<ViewGroup.LayoutParams> {
                    this.height = 0
                }
                return
            } else {
                // Height has to be restored here because an earlier empty bind may have set it to
                // 0.
                binding.root.updateLayoutParams<ViewGroup.LayoutParams> {
                    this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // A SELECT column shows only its first value even if content holds several, while
            // other types show every value; the key still covers all values.
            val list =  if (item.schema.type == CollectionSchemaType.SELECT) {
                values.take(1)
            } else {
                values
            }
            list.forEach { value ->
                 XXFRoundTextView(binding.flexboxLayout.context).apply {
                     layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                         // End and bottom margins space the tags apart and separate rows once the
                         // flexbox wraps.
                         marginEnd = ITEM_MARGIN
                         bottomMargin = ROW_MARGIN
                     }
                     isSingleLine = true
                     ellipsize = TextUtils.TruncateAt.END
                     gravity = Gravity.CENTER_VERTICAL
                     setRadius(ROUND_RADIUS.toFloat())
                     setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL)
                     setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.C5_12px_regular))
                     text = value

                    // Background and text colors both come from the option's color, looked up by
                    // value in the schema.
                    val color = item.schema.options.getSelectColor(value)
                     setBackgroundColor(BaseColorList.getTagBackgroundColor(color))
                     setTextColor(BaseColorList.getTagTextColor(color))
                }.let {
                    binding.flexboxLayout.addView(it)
                 }
            }
        }
    }
}
