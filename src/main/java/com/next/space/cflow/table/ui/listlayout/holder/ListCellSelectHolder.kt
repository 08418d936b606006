/*
 * Renders a select or multi-select cell as colored tags, one for each option value parsed from the
 * cell content. Values that match no option in the schema are dropped, so options removed from the
 * schema stop showing. Each tag's background and text colors both derive from the option's color
 * given by getSelectColor.
 */
package com.next.space.cflow.table.ui.listlayout.holder

import android.project.com.editor_provider.model.toTablePropertyOptions
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutCollectionViewListCellTagBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BaseCollectionViewCellItem
import com.next.space.cflow.table.bean.getSelectColor
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.zenrorel.utils.dp
import com.zenrorel.view.round.XXFRoundTextView

class ListCellSelectHolder(
    val parent: ViewGroup,
    val binding: LayoutCollectionViewListCellTagBinding = LayoutCollectionViewListCellTagBinding.inflate(parent.layoutInflater, parent, false)
) : BaseCollectionViewHolder<BaseCollectionViewCellItem>(binding.root) {
    companion object {
        private val ITEM_MARGIN = 4.dp
        private val PADDING_HORIZONTAL = 6.dp
        private val PADDING_VERTICAL = 3.dp
        private val ROUND_RADIUS = 2.dp
        
    }
    
    /**
     * Overwritten on every bind with the bound row's uuid.
     */
    private var rowBlockId = ""
    override fun onBind(collectionViewContext: ICollectionViewContext, item: BaseCollectionViewCellItem) {
        // Tags are rebuilt on every bind, since the same row can come back with new values or options
        run {
            rowBlockId = item.rowBlock.uuid ?: ""
            binding.root.removeAllViews()
            // A value is kept only if some schema option has an equal value; for example content
            // ["A", "B"] with options holding only "A" yields one tag, "A". If options is null,
            // every value is dropped; duplicate values that match are each kept.
            item.content?.toTablePropertyOptions()?.filter {
                item.schema.options?.firstOrNull { option -> option.value == it } != null
            }?.run {
                // Single select shows only the first option
                (if (item.schema.type == CollectionSchemaType.SELECT) {
                    // With ["B", "A"] both valid, only "B" is shown.
                    take(1)
                } else this).forEach {
                    with(binding.root) {
                        XXFRoundTextView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                marginStart = ITEM_MARGIN
                            }
                            isSingleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                            gravity = Gravity.CENTER_VERTICAL
                            radius = ROUND_RADIUS.toFloat()
                            setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL)
                            // The dimension is already in pixels, hence the PX unit.
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.C5_12px_regular))
                            includeFontPadding = false
                        }.apply {
                            text = it
                            // One color value feeds both helpers below, keeping each tag's
                            // background and text color a matching pair.
                            val optionSelColor = item.schema.options.getSelectColor(it)
                            setBackgroundColor(BaseColorList.getTagBackgroundColor(optionSelColor))
                            setTextColor(BaseColorList.getTagTextColor(optionSelColor))
                            // Inside with(binding.root), so the tag is added to the root
                            // container.
                            addView(this)
                        }
                    }
                }
            }
        }
    }
    
}
