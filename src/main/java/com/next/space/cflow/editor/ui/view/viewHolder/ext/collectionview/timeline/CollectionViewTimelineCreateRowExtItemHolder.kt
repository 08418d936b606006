/*
 * Shows a "create row" button under a timeline collection view. Tapping it creates a table row
 * whose date properties default to the time slot under the button, then opens that row. The holder
 * inflates its binding into the base holder's root and gives the base its RecyclerView. onBindItem
 * sets the button's margins, then wires the click. The click turns the button's pixel position
 * into a time through the base's timeline layout manager and builds start, end and group property
 * records. It uploads them inside TableRepository.createTableRow on the io scheduler and posts an
 * OpenPageEvent on the main thread.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline

import com.next.space.block.model.SegmentDTO
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.hasIndent
import android.project.com.editor_provider.model.toDateSegments
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.table.ZoomLevel
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.getTimeItemStart
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.block.group
import com.next.space.cflow.editor.databinding.LayoutCollectionViewTimelineCreateRowBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.CompatEditorItemViewHolder
import com.next.space.cflow.table.bean.TimelineInfo
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.bus.RxBus
import com.zenrorel.speed.collections.toMutableListOrCast
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 添加行 时间表格 扩展子布局
 */
class CollectionViewTimelineCreateRowExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    CollectionViewTimelineBaseExtItemHolder(adapter,parent) {

    val binding =
        LayoutCollectionViewTimelineCreateRowBinding.inflate(rootViewGroup.layoutInflater,
            rootViewGroup, true)

    override val contentRecyclerView: RecyclerView get() = binding.recyclerView

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        val indent = item.rootExtParent.block.hasIndent()
        binding.createRow.let {
            it.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Without an indent on the root ext parent's block, the button gets the extra left
                // margin itself; with one, the left margin is zero.
                if (!indent) {
                    leftMargin = CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
                }else{
                    leftMargin = 0
                }
                rightMargin = CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
            }
        }
        //初始化默认时间
        val timeInfo =
            timelineInfo ?: return

        // When timelineInfo is null the early return above leaves the button with no click
        // handler.
        binding.createRow.clicksThrottle().subscribe {
            // The button's left edge plus the current scroll offset gives a content position, so
            // the time under that edge is picked and then snapped to the start of its time unit.
            val offset = binding.createRow.left + timeLineLayoutManager.getCurrentOffset()
            val targetTime = timeLineLayoutManager.offsetToTime(offset).getTimeItemStart(
                unitTime = timeInfo.unitTime
            )
            // The default row length depends on zoom; for example, WEEK gives one day and QUARTER
            // gives fourteen days.
            var durationTime =
                when (timeInfo.zoomLevel) {
                    ZoomLevel.HOUR -> TimeUnit.HOURS.toMillis(1)
                    ZoomLevel.DAY -> TimeUnit.HOURS.toMillis(3)
                    ZoomLevel.WEEK -> TimeUnit.DAYS.toMillis(1)
                    ZoomLevel.BIWEEK -> TimeUnit.DAYS.toMillis(5)
                    ZoomLevel.MONTH -> TimeUnit.DAYS.toMillis(5)
                    ZoomLevel.QUARTER -> TimeUnit.DAYS.toMillis(14)
                    ZoomLevel.YEAR -> TimeUnit.DAYS.toMillis(28)
                    else -> TimeUnit.DAYS.toMillis(1)
                }

            // 时间粒度小于一天时带时分秒
            val isTime = timeInfo.unitTime < TimelineInfo.UNIT_TIME_ONE_DAY
            var startTime = targetTime
            // With day units and WEEK zoom, a start of midnight T gives an end of T plus
            // 86,400,000 minus 1 ms. That end is still on T's date, so the range covers one day.
            var endTime =
                targetTime + durationTime - if (isTime) 0 else 1 //结束时间减一 取消时分秒


            val defaultDate = mutableListOf<Pair<String, MutableList<SegmentDTO>>>()
            timeInfo.timeBy?.let {
                defaultDate.add(Pair(it, startTime.toDateSegments(isTime)))
            }
            timeInfo.timeByEnd?.let {
                // If the end property is the same as the start property, only the start date is
                // written.
                if (timeInfo.timeByEnd != timeInfo.timeBy) {
                    defaultDate.add(
                        Pair(
                            it, endTime.toDateSegments(isTime)
                        )
                    )
                }
            }
            // Without the table view data, nothing is created.
            val cvt = collectionViewTableVo ?: return@subscribe

            val tableGroup = item.group
            val group = tableGroup?.group
            TableRepository.createTableRow(cvt.currentBlock.uuid!!) {
                // In a grouped timeline, the group's value is computed by groupValueCal and
                // written under the group's property name, or under an empty name when that is
                // null.
                if (!group?.value.isNullOrEmpty()) {
                    val groupResponse = tableGroup!!.groupValueCal.updateGroupValue(
                        null,
                        "",
                        tableGroup.group.value ?: ""
                    ).toMutableListOrCast()
                    defaultDate.add(
                        Pair(
                            group!!.property ?: "", groupResponse
                        )
                    )
                }

                // The records are applied to the new row it.t, and the result is turned into an op
                // list.
                TableRepository.uploadPropertyRecords(
                    it.t, *defaultDate.toTypedArray()
                ).toOpListResult(
                    it.t
                )
            }.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread(), false
            ).subscribe {
                // Opens the page of the newly created row.
                RxBus.postEvent(OpenPageEvent(it))
            }

        }
    }

}
