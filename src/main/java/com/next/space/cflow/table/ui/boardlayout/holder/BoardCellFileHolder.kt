/*
 * Shows a board card's file property as a wrapping row of rounded chips, one for each valid file
 * segment in the cell content. Each chip carries the file text and an icon chosen from the file's
 * url. Every bind clears and rebuilds all chips. The root collapses to zero height when no chip is
 * added, and it is restored to wrap content otherwise.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.flexbox.FlexboxLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.LayoutBoardCellItemSelectBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BoardCellItem
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp
import com.zenrorel.view.round.XXFRoundTextView
import android.project.com.editor_provider.model.filterValidFileSequence

class BoardCellFileHolder constructor(
    val parent: ViewGroup,
    val binding: LayoutBoardCellItemSelectBinding = LayoutBoardCellItemSelectBinding.inflate(
        parent.layoutInflater, parent, false
    )
) : BaseCollectionViewHolder<BoardCellItem>(binding.root) {
    /**
     * Sizes are converted from dp once for all holders; TEXT_COLOR is read through the colorInSkin
     * delegate.
     */
    companion object {
        private val ITEM_MARGIN = getDp(8)
        private val ROW_MARGIN = getDp(5)
        private val PADDING_HORIZONTAL = getDp(6)
        private val PADDING_VERTICAL = getDp(4)
        private val PADDING_DRAWABLE = getDp(2)
        private val ROUND_RADIUS = getDp(2).toFloat()
        /**
         * getDimension returns pixels, which is why setTextSize below uses COMPLEX_UNIT_PX.
         */
        private val TEXT_SIZE =
            XXF.application.resources.getDimension(R.dimen.C5_12px_regular)
        private val TEXT_COLOR by colorInSkin(R.color.text_color_1)
    }

    override fun onBind(
        collectionViewContext: ICollectionViewContext,
        item: BoardCellItem
    ) {
        val flexboxLayout = binding.flexboxLayout
        // The holder is reused, so chips from the previous bind must be removed before adding new
        // ones.
        flexboxLayout.removeAllViews()
        // Null content yields no chips, which leads to the zero-height branch below.
        val fileSegments = item.content?.filterValidFileSequence()
        fileSegments?.forEach {
            val view = XXFRoundTextView(binding.root.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(BaseColorList.getTagBackgroundColor(-13595937))
                setPadding(
                    PADDING_HORIZONTAL,
                    PADDING_VERTICAL,
                    PADDING_HORIZONTAL,
                    PADDING_VERTICAL
                )
                text = it.text
                radius = ROUND_RADIUS
                setTextColor(TEXT_COLOR)
                compoundDrawablePadding = PADDING_DRAWABLE
                setDrawable(FileTypeUtils.getIconResource(it.url.orEmpty()))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    TEXT_SIZE
                )
                // Keeps each chip to one line, cutting long file names with an ellipsis at the
                // end.
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
            }
            val layoutParams = FlexboxLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // marginEnd spaces chips within a line, and bottomMargin spaces wrapped lines.
                marginEnd = ITEM_MARGIN
                bottomMargin = ROW_MARGIN
            }
            flexboxLayout.addView(view, layoutParams)
        }
        //隐藏空布局
        if (flexboxLayout.childCount == 0) {
            // Height 0 keeps the row in place but takes no space; the else branch must restore
            // WRAP_CONTENT because a recycled holder may still carry 0 from an earlier empty bind.
            val layoutParams = binding.root.layoutParams
            layoutParams.height = 0
            binding.root.layoutParams = layoutParams
        } else {
            val layoutParams = binding.root.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.root.layoutParams = layoutParams
        }
    }
}
