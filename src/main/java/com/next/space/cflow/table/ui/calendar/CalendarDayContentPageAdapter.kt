/*
 * Binds day records into calendar cells, showing each block's title, a reminder icon and a rounded
 * background with a coloured start line. In full-day mode each cell sizes to its content, with a
 * fixed margin, padding and minimum height. Otherwise the item's start time, end time and column
 * slot are copied into the layout params that CalendarDayContentPageLayoutManager reads to place
 * the cell. Block colours are applied only after setTableVo has supplied a non-null table.
 */
package com.next.space.cflow.table.ui.calendar

import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.next.space.cflow.arch.drawable.BlockBackgroundWithStartLine
import com.next.space.cflow.arch.drawable.createBlockStartLineBackground
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.editor.databinding.LayoutCollectionViewCalendarContentPageRecordBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.setBlockColor
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class CalendarDayContentPageAdapter(private val isFullDay: Boolean) :
    XXFRecyclerAdapter<LayoutCollectionViewCalendarContentPageRecordBinding, DayViewRecord>() {

    private var tableVO: TableVO? = null

    fun setTableVo(tableVO: TableVO?) {
        this.tableVO = tableVO
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): LayoutCollectionViewCalendarContentPageRecordBinding {
        return LayoutCollectionViewCalendarContentPageRecordBinding
            .inflate(inflater, viewGroup, false)
            .apply {
                // Full-day cells switch to WRAP_CONTENT height with a 24dp minimum instead of
                // keeping the inflated height.
                if (isFullDay) {
                    root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = 4.dp
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    root.updatePadding(
                        top = 4.dp,
                        bottom = 4.dp
                    )
                    root.minHeight = 24.dp
                }
            }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<LayoutCollectionViewCalendarContentPageRecordBinding, DayViewRecord>?,
        item: DayViewRecord?,
        index: Int
    ) {
        item ?: return
        holder ?: return

        holder.binding?.apply {
            dayRecord.text = item.block.getDisplayTitle()
            ivReminder.isVisible = item.hasReminder
            // A recycled root already has a start-line background, which is reused so that only
            // its colour changes. A fresh root gets a fill with 2dp rounded corners, wrapped with
            // a 4dp start line.
            var bg = root.background
            if (bg !is BlockBackgroundWithStartLine) {
                bg = GradientDrawable().apply {
                    cornerRadius = 2f.dp
                    setColorIdInSkin(GradientDrawable::setColor, R.color.bg_color_2)
                }.createBlockStartLineBackground(4.dp, 2f.dp)
            }
            root.background = bg
            val vo = tableVO
            // Without a table the colour step is skipped, and the background keeps its default
            // colour or the colour from its previous binding.
            if (vo != null) {
                bg.setBlockColor(vo, item.block, !isFullDay)
            }
            if (!isFullDay) {
                // This cast needs the parent to use CalendarDayContentPageLayoutManager, whose
                // checkLayoutParams replaces params of any other type. Setting dirty makes that
                // manager measure the cell again even when no layout request is pending.
                root.updateLayoutParams<CalendarDayContentPageLayoutManager.DayRecordLayoutParams> {
                    startTime = item.startTime
                    endTime = item.endTime
                    columnIndex = item.columnIndex
                    columnCount = item.columnCount
                    dirty = true
                }
            }
        }
    }

}
