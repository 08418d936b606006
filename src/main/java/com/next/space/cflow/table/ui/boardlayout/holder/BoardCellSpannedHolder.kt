/*
 * Binds one property cell of a board card. It shows or hides the property name, renders the cell
 * value as styled text through propertyToCharSequence, and for number properties that have a
 * show-as style adds a progress view to the ConstraintLayout root, placed beside or below the
 * text. The progress view is created once per holder and attached on first use. It is detached
 * again, with the text's layout params and padding reset, when the holder is rebound to a cell
 * that is not such a number. Layout params are rebuilt on each bind because recycled holders carry
 * the previous cell's layout.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.project.com.editor_provider.widget.TagColor
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.NumberShowType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.LayoutBoardSpannedBinding
import com.next.space.cflow.editor.utils.FormulaUtils
import com.next.space.cflow.table.bean.BaseCollectionViewCellItem
import com.next.space.cflow.table.bean.BoardCellItem
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.getCurrentShowPropertyName
import com.next.space.cflow.table.ui.base.boardShowPropertyNameStyle
import com.next.space.cflow.table.ui.base.boardStyle
import com.next.space.cflow.table.ui.base.propertyToCharSequence
import com.next.space.cflow.table.ui.view.TableProgressView
import com.zenrorel.utils.dp
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class BoardCellSpannedHolder(parent: ViewGroup,val binding: LayoutBoardSpannedBinding = LayoutBoardSpannedBinding.inflate(parent.layoutInflater, parent, false)): BaseCollectionViewHolder<BoardCellItem>(binding.root) {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so this view must only be touched from the binding
     * thread. One instance is reused across every bind of this holder.
     */
    private val numberPropertyProgressView by lazy(LazyThreadSafetyMode.NONE) {
        TableProgressView(parent.context)
    }

    override fun onBind(collectionViewContext: ICollectionViewContext, item: BoardCellItem) {
        // Comparing with true makes a null result hide the name, while tableVo itself must not be
        // null here.
        val showPropertyName = collectionViewContext.tableVo!!.collectionView.getCurrentShowPropertyName() == true
        binding.propertyName.isVisible = showPropertyName
        binding.propertyName.text = item.schema.name
        // Without a current block the text is cleared and given a 5dp top margin, and binding
        // stops before any value or progress handling.
        val currentBlock =collectionViewContext.tableVo?.currentBlock?: run {
            binding.textView.text = ""
            (binding.textView.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.topMargin = 5.dp
            }.let {
                // Assigning the params back, rather than only mutating them, makes the view
                // request a new layout.
                binding.textView.layoutParams = it
            }
            return
        }
        val rowBlock = item.rowBlock
        val propertyId = item.propertyId
        val schema = item.schema
        // The first item of the pair is the display text; the second carries the resolved schema,
        // whose type drives the padding and progress choices below and may be null.
        val cellValue = propertyToCharSequence(currentBlock, rowBlock, propertyId, schema,
            binding.textView, if (showPropertyName) boardShowPropertyNameStyle else boardStyle)
        binding.textView.text = cellValue.first
        val textView = binding.textView
        // Select and multi-select values get no top padding; every other type gets 5dp.
        when (cellValue.second?.type) {
            CollectionSchemaType.MULTI_SELECT,
            CollectionSchemaType.SELECT -> {
                textView.updatePadding(top = 0)
            }
            else -> {
                textView.updatePadding(top = 5.dp)
            }
        }
        // 数字属性按设置的样式显示进度
        if (cellValue.second?.type == CollectionSchemaType.NUMBER && item.schema.showAs?.type != null){
            item.schema.showAs?.let { showAs ->
                if (showAs.showNumber == false){//不显示数字
                    binding.textView.text = ""
                }
                // With no max value, no progress setup or layout change happens at all.
                showAs.maxValue?.let { max ->
                    val maxValue = max.toInt()
                    if (showAs.type == NumberShowType.LEVEL){
                        // LEVEL gets a symbol, a star when none is set, plus the max value; other
                        // styles get colours from the configured colour, or a random tag colour
                        // that can differ on each bind when none is set.
                        numberPropertyProgressView.setProgressIcon(showAs.levelSymbol?:"⭐️" ,maxValue )
                    }else{
                        val itemColor = showAs.color?: TagColor.randomColor()
                        val progressBlockColor = BaseColorList.getTableProgressBlockColor(itemColor)
                        val progressBarProgressBg = BaseColorList.getTableProgressBackground(itemColor)
                        numberPropertyProgressView.setProgressColor(progressBlockColor,progressBarProgressBg)
                    }

                    // A null numeric value hides the progress view but the layout below is still
                    // applied.
                    val itemNumberValue = FormulaUtils.getItemNumberValue(item as BaseCollectionViewCellItem)
                    if (itemNumberValue != null){
                        numberPropertyProgressView.makeVisible()
                        numberPropertyProgressView.seProgressValue(itemNumberValue,maxValue,item.schema.numberFormat)
                        numberPropertyProgressView.updateProgressStyle(showAs.type!!)
                        // A fresh id is set before the text's params are built, because those
                        // params reference the progress view by id.
                        numberPropertyProgressView.id = View.generateViewId()
                    }else{
                        numberPropertyProgressView.makeGone()
                    }

                    // Adding a view that already has a parent throws, so it is attached only once.
                    if (numberPropertyProgressView.parent==null)  binding.root.addView(numberPropertyProgressView)

                    if (showAs.showNumber == true){
                        // For a ring, the text wraps its content in a packed chain between the
                        // name and the ring, biased to the left; constrainedWidth lets long text
                        // shrink instead of overflowing. The root gets 5dp vertical padding. Every
                        // other style puts full-width text above the progress view and clears the
                        // padding.
                        if (showAs.type == NumberShowType.RING){
                            binding.textView.layoutParams =
                                    ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                                        rightToLeft = numberPropertyProgressView.id
                                        leftToRight = binding.propertyName.id
                                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                        constrainedWidth = true
                                        horizontalBias = 0F
                                        horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                                    }
                            binding.root.setPadding(0, 5.dp, 0, 5.dp)
                        }else{
                            binding.textView.layoutParams =
                                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                                    leftToRight = binding.propertyName.id
                                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                    bottomToTop = numberPropertyProgressView.id
                                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                                }
                            binding.root.setPadding(0, 0, 0, 0)
                        }


                    }


                    // When the number is hidden, a 24dp-high progress view overlays the invisible
                    // text's left edge. LEVEL and BAR sit under the text with a 2dp left margin,
                    // 10dp high for a bar and 16dp for levels. Any other style, such as a ring,
                    // gets a 30 by 24dp box right of the text. LinearLayout's WRAP_CONTENT has the
                    // same value as ConstraintLayout's.
                    numberPropertyProgressView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                        if (showAs.showNumber == false){
                            binding.textView.isInvisible = true
                            width = LinearLayout.LayoutParams.WRAP_CONTENT
                            height = 24.dp
                            leftMargin = 0
                            topToTop = binding.textView.id
                            bottomToBottom = binding.textView.id
                            leftToLeft = binding.textView.id
                        }else{
                            binding.textView.isInvisible = false
                            if (showAs.type == NumberShowType.LEVEL || showAs.type == NumberShowType.BAR){
                                width = LinearLayout.LayoutParams.WRAP_CONTENT
                                height =  if (showAs.type == NumberShowType.BAR) 10.dp else 16.dp
                                leftMargin = 2.dp
                                leftToLeft = binding.textView.id
                                topToBottom = binding.textView.id
                            }else{
                                width = 30.dp
                                height = 24.dp
                                topToTop = binding.textView.id
                                bottomToBottom = binding.textView.id
                                leftToRight = binding.textView.id
                                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                            }

                        }

                    }
                }

            }

        }else{
            // Restoring is needed only if an earlier bind attached the progress view.
            if (numberPropertyProgressView.parent!=null) {
                binding.root.removeView(numberPropertyProgressView)
                // A holder that showed a styled number gives the text back its place from the layout.
                binding.textView.isInvisible = false
                binding.textView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToEnd = binding.propertyName.id
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
                // Clears the 5dp vertical padding a ring layout may have left on the root.
                binding.root.setPadding(0, 0, 0, 0)
            }
        }

    }
}
