/*
 * Shows a collection view as a day-by-day calendar, using a ViewPager2 of day pages beside a
 * time-ruler list, each with decorations. On bind it attaches the pager adapter and gets a
 * MutableStateFlow of the selected day from a view-tree store map keyed by the collection view
 * uuid, so holders bound to the same view share one selected day. Page swipes write the day into
 * that flow, and a collector scrolls the pager to whatever day the flow holds. A minute-tick
 * subscription moves the now-time decoration and redraws the pager.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar

import android.project.com.editor_provider.model.BlockResponse
import android.util.Log
import android.view.ViewGroup

import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2

import com.next.space.calendar.timeToViewCalendar
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.activity.findViewTreeViewModelStoreMap
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.arch.utils.dayIntToTimeMills
import com.next.space.cflow.arch.utils.recycleView
import com.next.space.cflow.arch.utils.subscribeMinuteUpdateEvent
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.bean.CalendarDayViewShareState
import com.next.space.cflow.editor.databinding.LayoutCollectionViewCalendarContentBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder
import com.next.space.cflow.table.ui.calendar.CalendarDayContentNowTimeDecor
import com.next.space.cflow.table.ui.calendar.CalendarDayContentTimeDecor
import com.next.space.cflow.table.ui.calendar.CalendarDayContentViewPagerAdapter
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.utils.DateUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow

import kotlin.math.abs

class CalendarContentExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseCollectionViewExtItemHolder(adapter, parent) {
    private val timeContentPageAdapter = CalendarDayContentViewPagerAdapter()
    private val nowTimeDecor = CalendarDayContentNowTimeDecor()
    /**
     * Day number of the page last selected or last received from the shared flow; it stays 0 until
     * a page is selected or a day arrives.
     */
    private var curDayInt = 0

    /**
     * Assigned only at the end of a bind that has a table, so swipes before then are not written
     * into any flow.
     */
    private var shareState: MutableStateFlow<CalendarDayViewShareState>? = null

    val binding by PropertyInSkin {
        rootViewGroup.removeAllViews()
        LayoutCollectionViewCalendarContentBinding.inflate(
            rootViewGroup.layoutInflater,
            rootViewGroup,
            true
        ).apply {
            initBinding(this)
        }
    }

    /**
     * Reading binding makes its block run here, clearing rootViewGroup and inflating the calendar
     * layout while the holder is built.
     */
    init {
        binding.root
    }

    private fun initBinding(binding: LayoutCollectionViewCalendarContentBinding) {
        binding.timeContent.addItemDecoration(CalendarDayContentTimeDecor())
        binding.contentPager.addItemDecoration(nowTimeDecor)
        binding.contentPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                curDayInt = timeContentPageAdapter.posToDayInt(position)
                // While shareState is null, as during a rebind, a page change only updates
                // curDayInt.
                shareState?.also {
                    it.value = CalendarDayViewShareState(curDayInt)
                }
            }
        })
    }

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Drops the previous item's flow so page changes caused by this rebind are not written
        // into it; if collectionViewTableVo is null the holder keeps no flow.
        shareState = null
        val tableVo = collectionViewTableVo ?: return
        binding.contentPager.adapter = timeContentPageAdapter
        timeContentPageAdapter.tableVo = tableVo

        timeContentPageAdapter.also {
            // Throws if the parent has no ViewModelStoreOwner in its view tree.
            val store = parent.findViewTreeViewModelStoreOwner()!!

            val uuid = tableVo.collectionView.uuid ?: ""
            val storeMap = store.findViewTreeViewModelStoreMap(parent.findViewLifecycleOwner())
            // A null uuid gives an empty suffix, so all such views share one key.
            val key = "share_state_" + CalendarDayViewShareState::class.java.name + "_" + uuid
            @Suppress("UNCHECKED_CAST")
            val shareState = storeMap.getOrPut(key) {
                // Built by reflection, which needs a public no-argument constructor and throws
                // otherwise.
                MutableStateFlow(CalendarDayViewShareState::class.java.getConstructor().newInstance())
            } as MutableStateFlow<CalendarDayViewShareState>

            // Jumps without animation to the stored day before collecting starts.
            binding.contentPager.setCurrentItem(it.dayIntToPos(shareState.value.dayInt), false)

            getViewHolderScope(parent.findViewLifecycleOwner()).also { coroutine ->

                shareState
                    .map { it.dayInt }
                    .distinctUntilChanged()
                    .onEach {
                        curDayInt = it
                        val calendar = it.dayIntToTimeMills().timeToViewCalendar()
                        // Tag is the calling file and method name
                        val element = Thread.currentThread().stackTrace[2]
                        val tag = element.fileName + "-" + element.methodName
                        if (saveLogForTag(tag)) {
                            enqueueLog(LogLevel.D, tag, "scroll to: $calendar")
                        }
                        val pos = timeContentPageAdapter.dayIntToPos(curDayInt)
                        val deltaPos = abs(pos - binding.contentPager.currentItem)
                        // Animates only short moves: from page 10 to page 12 the delta is 2 and it
                        // smooth-scrolls, while to page 20 the delta is 10 and it jumps.
                        binding.contentPager.setCurrentItem(pos, deltaPos <= 3)
                    }
                    .catch { e ->
                        val element = Thread.currentThread().stackTrace[2]
                        val tag = element.fileName + "-" + element.methodName
                        // After this logs, the day collection has ended, so later state changes no
                        // longer move the pager.
                        enqueueLog(
                            LogLevel.E,
                            tag,
                            "error: ${tableVo.collectionView.uuid}, $e, ${Log.getStackTraceString(e)}"
                        )
                    }
                    .flowOn(Dispatchers.Main)
                    .launchIn(coroutine)

                subscribeMinuteUpdateEvent().asFlow()
                    .onEach {
                        val element = Thread.currentThread().stackTrace[2]
                        val tag = element.fileName + "-" + element.methodName
                        if (saveLogForTag(tag)) {
                            enqueueLog(LogLevel.D, tag, "update time[$this] ${DateUtils.format("HH:mm", it)}")
                        }
                        // Each minute tick moves the now-time line and redraws the pager's inner
                        // RecyclerView so the decoration repaints.
                        nowTimeDecor.nowTime = it
                        binding.contentPager.recycleView!!.invalidate()
                    }
                    .flowOn(Dispatchers.Main)
                    .launchIn(coroutine)

                // Stored after both collectors are launched, so from here swipes publish the new
                // day to every holder sharing the key.
                this.shareState = shareState
            }
        }

    }
}
