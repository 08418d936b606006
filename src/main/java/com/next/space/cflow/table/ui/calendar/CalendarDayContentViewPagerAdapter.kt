/*
 * Supplies an effectively endless run of day pages, each position mapping to a day number and
 * showing that day's timed blocks in an inner list. Binding a page takes the day's blocks from
 * tableVo, clamps them into the day and lays overlapping ones side by side. Each block goes into
 * the first column that accepts it. When a block starts at or after the latest end seen so far,
 * finishGroup stamps the finished cluster's column count and indices onto its records. The records
 * then go, with tableVo, to the inner CalendarDayContentPageAdapter.
 */
package com.next.space.cflow.table.ui.calendar

import android.project.com.editor_provider.model.OpenPageEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.haibin.calendarview.Calendar
import com.next.space.calendar.toDayInt
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.dayIntToTimeMills
import com.next.space.cflow.arch.utils.getDayInt
import com.next.space.cflow.editor.databinding.LayoutCollectionViewCalendarContentPageBinding
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.timeEnd
import com.next.space.cflow.table.ui.base.timeStart
import com.zenrorel.bus.RxBus
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import java.util.PriorityQueue

class CalendarDayContentViewPagerAdapter : XXFRecyclerAdapter<LayoutCollectionViewCalendarContentPageBinding, Any>() {

    /**
     * Assigning rebinds every page, because each page reads its blocks from this value while
     * binding.
     */
    var tableVo: TableVO? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    val dayOffset: Int
    private val itemMinHeightTime: Long

    init {
        val minDay = Calendar().apply {
            year = 1901
            month = 1
            day = 1
        }
        // Negating the day number of 1901-01-01 makes that day position 0, so dayIntToPos and
        // posToDayInt are inverse shifts.
        dayOffset = -minDay.toDayInt()
        // Shortest span a record may have; with a day of 86,400,000 ms this comes to 1,980,000 ms.
        itemMinHeightTime = (ONE_DAY_MILLIS * 0.022916667f).toLong()
    }

    fun dayIntToPos(dayInt: Int): Int {
        return dayInt + dayOffset
    }

    fun posToDayInt(pos: Int): Int {
        return pos - dayOffset
    }


    override fun onCreateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): LayoutCollectionViewCalendarContentPageBinding {
        val binding  = LayoutCollectionViewCalendarContentPageBinding.inflate(inflater,parent,false)
        // Each page sets up its inner list's decoration, layout manager and adapter once, and
        // rebinds reuse them; a tap posts an OpenPageEvent for the tapped record's block.
        binding.recyclerView.addItemDecoration(CalendarDayContentPageDecor())
        binding.recyclerView.layoutManager = CalendarDayContentPageLayoutManager()
        binding.recyclerView.adapter = CalendarDayContentPageAdapter(false).apply {
            setOnItemClickListener { adapter, holder, view, position, item ->
                RxBus.postEvent(OpenPageEvent(item.block))
            }
        }
        return binding
    }

    override fun onBindHolder(
        holder: XXFViewHolder<LayoutCollectionViewCalendarContentPageBinding, Any>?,
        item: Any?,
        index: Int
    ) {
        val itemBinding = holder?.binding ?: return
        val tableVO = tableVo ?: return
        val dayInt = posToDayInt(index)
        val blocks = tableVO.calendarDateBlocks?.get(dayInt) ?: emptyList()
        val dayMills = dayInt.dayIntToTimeMills()
        val items = ArrayList<DayViewRecord>()
        val groups = ArrayList<Column>()
        var maxRightTime = 0L
        blocks.forEach { block ->
            val (start, end) = block.timeStart!! to block.timeEnd!!
            val startTime = start.timeInMillis - dayMills
            val endTime =  end.timeInMillis - dayMills
            // Skip untimed single points, items covering the whole day and inverted ranges
            if ((start.timeInMillis == end.timeInMillis && !start.isAccurate && !end.isAccurate) || (startTime <= 0 && endTime >= ONE_DAY_MILLIS) || startTime > endTime) {
                return@forEach
            }
            // Set only when a start or end that has a reminder falls on this page's day.
            val isTimeStart = (start.hasReminder && start.timeInMillis.getDayInt() == dayInt) || (end.hasReminder && end.timeInMillis.getDayInt() == dayInt)
            val theStartTime = startTime.coerceAtLeast(0)
            // Offsets are clamped into the day and stretched to the minimum height: a block
            // starting and ending at 85,800,000 ms becomes 85,800,000 to 87,780,000, then is
            // capped at 86,400,000.
            val theEndTime = endTime.coerceAtLeast(theStartTime+itemMinHeightTime).coerceAtMost(ONE_DAY_MILLIS)
            val item = DayViewRecord(block,theStartTime,  theEndTime, isTimeStart)
            // A record starting at or after every earlier end overlaps nothing before it, so the
            // columns built so far are closed as one cluster.
            if (item.startTime >= maxRightTime) {
                finishGroup(groups)
            }
            if (item.endTime > maxRightTime) {
                maxRightTime = item.endTime
            }

            // The first column whose putItem accepts the record wins; otherwise a new column is
            // opened after the existing ones.
            var column : Column? = null
            for (it in groups) {
                if (it.putItem(item)) {
                    column = it
                    break
                }
            }
            if (column == null) {
                column = Column()
                column!!.putItem(item)
                groups.add(column!!)
            }
            items.add(item)
        }
        // Closes the last cluster, which no later record triggered.
        finishGroup(groups)
        itemBinding.root.tag = dayInt
        (itemBinding.recyclerView.adapter as? CalendarDayContentPageAdapter)?.apply {
            setTableVo(tableVO)
            bindData(true, items)
        }
    }

    /**
     * Every record in the cluster gets the cluster's column count and its own column's index, then
     * the list is emptied so the next cluster starts fresh; an empty list changes nothing.
     */
    private fun finishGroup(groups: MutableList<Column>) {
        val groupCount = groups.size
        groups.forEachIndexed { index, group ->
            group.items.forEach {
                it.columnCount = groupCount
                it.columnIndex = index
            }
        }
        groups.clear()

    }


    override fun getItemCount(): Int {
        // No upper bound: positions run forward from 1901-01-01 as far as an Int allows.
        return Int.MAX_VALUE
    }


    private class Column {
        var maxTime = 0L
        var minTime = ONE_DAY_MILLIS
        val items = PriorityQueue<DayViewRecord>(2)
        fun putItem(item: DayViewRecord): Boolean {
            // Stored records are checked with intersect only when the new range reaches inside the
            // column's overall span; otherwise the record is added at once and the span widened.
            if (item.startTime < maxTime && item.endTime > minTime) {
                items.forEach {
                    if (item.intersect(it)) {
                        return false
                    }
                }
            }
            items.add(item)
            if (item.startTime < minTime) {
                minTime = item.startTime
            }
            if (item.endTime > maxTime) {
                maxTime = item.endTime
            }
            return true
        }
    }
}
