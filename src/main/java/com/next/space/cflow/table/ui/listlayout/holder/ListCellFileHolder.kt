/*
 * Renders a list-layout cell's file values as a horizontal row of rounded, single-line tags, one
 * for each entry that filterValidFileSequence yields from the cell content. Every bind empties the
 * root container and builds the tags again, so a recycled holder never keeps tags from an earlier
 * row. Sizes come from the companion object, and each tag's icon comes from FileTypeUtils, looked
 * up by the entry's url.
 */
package com.next.space.cflow.table.ui.listlayout.holder

import android.project.com.editor_provider.model.filterValidFileSequence
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.LayoutCollectionViewListCellTagBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BaseCollectionViewCellItem
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.zenrorel.arch.XXF
import com.zenrorel.utils.dp
import com.zenrorel.view.round.XXFRoundTextView

class ListCellFileHolder(
    val parent: ViewGroup,
    val binding: LayoutCollectionViewListCellTagBinding = LayoutCollectionViewListCellTagBinding.inflate(parent.layoutInflater, parent, false)
) : BaseCollectionViewHolder<BaseCollectionViewCellItem>(binding.root) {
    
    companion object {
        private val ITEM_MARGIN = 4.dp
        private val PADDING_HORIZONTAL = 6.dp
        private val PADDING_VERTICAL = 4.dp
        private val PADDING_DRAWABLE = 2.dp
        private val ROUND_RADIUS = 2.dp.toFloat()
        private val TEXT_SIZE = XXF.getApplication().resources.getDimension(R.dimen.C5_12px_regular)
        /**
         * Delegated through colorInSkin, so each read goes through the delegate rather than
         * holding a value fixed at class load.
         */
        private val TEXT_COLOR by colorInSkin(R.color.text_color_1)
        
    }
    
    override fun onBind(collectionViewContext: ICollectionViewContext, item: BaseCollectionViewCellItem) {
        // Holders are reused across rows, so without this the new tags would be added after the
        // previous row's tags.
        binding.root.removeAllViews()
        // Null content or an empty sequence leaves the cell with no tags.
        item.content?.filterValidFileSequence()?.forEach {
            val tagView = XXFRoundTextView(binding.root.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                // Every file tag gets the same background, derived from one fixed color through
                // getTagBackgroundColor.
                setBackgroundColor(BaseColorList.getTagBackgroundColor(0xFF308ADF.toInt()))
                setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL)
                text = it.text
                setRadius(ROUND_RADIUS)
                setTextColor(TEXT_COLOR)
                compoundDrawablePadding = PADDING_DRAWABLE
                // A null url is passed as an empty string instead of null.
                setDrawable(FileTypeUtils.getIconResource(it.url.orEmpty()))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE)
                includeFontPadding = false
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
            }
            // Every tag gets the start margin, including the first, so the row begins 4dp in from
            // the container's start.
            binding.root.addView(tagView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = ITEM_MARGIN
            })
        }
    }
}
