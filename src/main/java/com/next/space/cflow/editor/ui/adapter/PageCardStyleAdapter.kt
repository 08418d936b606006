/*
 * Shows card style choices for a page as image tiles laid out in pairs, with a border on the
 * selected style. In free spaces, the thumbnail-image style also shows a pro tag. The selection
 * and show-type setters refresh every row only when the value changes. The free-space flag is only
 * stored, so it affects rows as they are next bound. Tile height follows the show type, and
 * horizontal margins follow whether the position is even or odd.
 */
package com.next.space.cflow.editor.ui.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.next.space.block.model.CardStyleEnum
import com.next.space.block.model.PageShowType
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.bean.CardStyleBean
import com.next.space.cflow.editor.databinding.ItemPageCardStyleBinding
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import skin.support.content.res.SkinCompatResources

/**
 *
 * 页面卡片样式显示类型
 *
 */
class PageCardStyleAdapter : XXFRecyclerAdapter<ItemPageCardStyleBinding, CardStyleBean>() {

    /**
     * Null is treated like any non-LARGE type, which gives the shorter tiles.
     */
    var showType: PageShowType? = null


    /**
     * Compared with each item's styleEnum at bind time to decide which tile gets the border.
     */
    var selectCard: CardStyleEnum = CardStyleEnum.REGULAR

    // false 表示不展示pro标记位
    var freeSpace: Boolean = true


    fun setSelectPageStyleCard(cardStyle: CardStyleEnum?) {
        // 为空时使用 CardStyleEnum.REGULAR
        if (this.selectCard != cardStyle) {
            // Null maps to REGULAR; passing null while REGULAR is already selected still
            // refreshes, because null differs from REGULAR in the check above.
            this.selectCard = cardStyle ?: CardStyleEnum.REGULAR
            notifyDataSetChanged()
        }
    }

    fun setPageShowType(type: PageShowType?) {
        if (showType != type) {
            showType = type
            notifyDataSetChanged()
        }

    }

    // 设置当前空间是否为免费空间
    fun setSpaceFreeState(isFreeSpace: Boolean) {
        // Stored without a refresh, so visible tiles keep their current pro tag until they are
        // bound again.
        this.freeSpace = isFreeSpace
    }



    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ItemPageCardStyleBinding {
        return ItemPageCardStyleBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemPageCardStyleBinding, CardStyleBean>?,
        item: CardStyleBean?,
        index: Int
    ) {
        if (item == null || holder == null) {
            return
        }

        holder.binding?.run {

            // Only THUMBNAIL_IMAGE can show the pro tag, and only while freeSpace is true; every
            // other style hides it.
            when (item.styleEnum) {
                CardStyleEnum.FILL -> {
                    proTag.makeInvisible()
                }
                CardStyleEnum.THUMBNAIL_PAGE -> {
                    proTag.makeInvisible()
                }
                CardStyleEnum.THUMBNAIL_IMAGE -> {
                    if (freeSpace) {
                        proTag.makeVisible()
                    } else {
                        proTag.makeInvisible()
                    }

                }
                else -> {
                    proTag.makeInvisible()
                }

            }

            // 95dp for LARGE; any other show type, or null, gives 46dp.
            val imageHeightValue: Int =
                if (showType == PageShowType.LARGE) getDp(95) else getDp(46)


            // Even positions get a 4dp right margin and odd ones a 4dp left margin, so index 2 is
            // laid out like index 0 and index 3 like index 1.
            if (index % 2 == 0) {
                styleImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    leftMargin = 0
                    rightMargin = getDp(4)
                    height = imageHeightValue
                }

            } else {
                styleImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    leftMargin = getDp(4)
                    rightMargin = 0
                    height = imageHeightValue
                }
            }
            styleImage.setImageResource(item.resources)

            // The background is rebuilt or cleared on every bind, so a recycled tile does not keep
            // an earlier selection border.
            if (selectCard == item.styleEnum) {
                // 选中时的边框
                val borderDrawable = GradientDrawable()

                borderDrawable.cornerRadius = getDp(4f) // 设置圆角半径
                borderDrawable.setShape(GradientDrawable.RECTANGLE)
                borderDrawable.setStroke(
                    getDp(1),
                    SkinCompatResources.getColor(context, R.color.main_color_B1)
                ) // 设置边框宽度和颜色

                selectView.background = borderDrawable
            } else {
                selectView.background = null
            }
        }
    }

}
