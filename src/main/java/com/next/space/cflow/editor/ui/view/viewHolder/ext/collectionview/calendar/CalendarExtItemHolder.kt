/*
 * Shows a collection view as a calendar inside the editor's block list, either as a month grid or,
 * for day calendars, as a single week strip. Inflating the binding runs init, which wires the
 * calendar widget, the workspace week-start setting and the header controls. onBindItem then takes
 * the view object's day-to-blocks map and picks the day or month layout. It also shares the
 * selected day with other holders of the same collection through a state flow kept in the
 * view-tree store map. When the widget reports a month change, currentPageMonth moves and
 * setCurrentMonthData computes the visible day range, which setDataInRange packs into at most
 * three slots per day and hands to the widget as schemes.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar

import android.animation.LayoutTransition
import android.project.com.editor_provider.model.hasIndent
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.util.SparseArray
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams

import androidx.lifecycle.findViewTreeViewModelStoreOwner

import com.haibin.calendarview.CalendarView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DaySetting
import com.next.space.block.model.SpaceSettingDTO
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.calendar.timeToViewCalendar
import com.next.space.calendar.toDayInt
import com.next.space.calendar.view.CalendarPickerType
import com.next.space.calendar.view.showCalendarPickerDialog
import com.next.space.cflow.arch.activity.findViewTreeViewModelStoreMap
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.arch.utils.dayInt
import com.next.space.cflow.arch.utils.dayIntToTimeMills
import com.next.space.cflow.arch.utils.reset
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.bean.CalendarDayViewShareState
import com.next.space.cflow.editor.databinding.LayoutCollectionViewCalendarBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.CompatEditorItemViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.base.timeEnd
import com.next.space.cflow.table.ui.calendar.CalendarDayContentPageAdapter
import com.next.space.cflow.table.ui.calendar.CollectionViewMonthView
import com.next.space.cflow.table.ui.calendar.CollectionViewWeekView
import com.next.space.cflow.table.ui.calendar.MonthDayData
import com.next.space.cflow.table.ui.calendar.MonthDayOverviewBlock
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Calendar
import java.util.concurrent.atomic.AtomicReference

class CalendarExtItemHolder(
    adapter: BlockAdapter, parent: ViewGroup, ) :
    BaseCollectionViewExtItemHolder(adapter, parent) {

    /**
     * The block clears whatever the root holds before inflating, so a new layout never stacks on
     * an old one, and runs init so listeners attach to the views just created.
     */
    val binding by PropertyInSkin {
        rootViewGroup.removeAllViews()
        LayoutCollectionViewCalendarBinding.inflate(rootViewGroup.layoutInflater, rootViewGroup, true)
            .apply {
                init(this)
            }
    }

    /**
     * Month shown in the header; starts at the current moment, and after each month change it sits
     * on day one of that month. Both the label and the fallback range in setCurrentMonthData are
     * read from it.
     */
    private var currentPageMonth: Calendar = Calendar.getInstance()

    val layoutTransition = LayoutTransition()

    /**
     * Backs fullDayRecycleview, which init(binding) assigns; item clicks are set in the init
     * block.
     */
    val fullDayAdapter = CalendarDayContentPageAdapter(true)

    /**
     * Read by setCurrentMonthData and setDataInRange; stays true until the workspace stream
     * reports a Sunday setting.
     */
    private var weekStartMon = true

    /**
     * Top margin the month pager had before this holder changed it, captured on the first
     * month-mode bind.
     */
    private var monthViewBaseTopMargin: Int? = null

    init {
        // Clears the root's horizontal margins so the calendar spans the row; indentation is
        // applied to indentGroupView at bind time instead.
        val params = rootViewGroup.layoutParams as MarginLayoutParams
        params.leftMargin = 0
        params.rightMargin = 0
        rootViewGroup.layoutParams = params
        fullDayAdapter.setOnItemClickListener { adapter, holder, view, position, item ->
            RxBus.postEvent( OpenPageEvent(item.block))
        }
    }

    var calendarDateBlocks: SparseArray<MutableList<BlockDTO>>? = null //日期-对应所有block

    /**
     * Day last picked in the widget, as produced by toDayInt; null until the first selection.
     */
    var curDayInt:Int? = null

    /**
     * Runs once per inflated binding. Listeners installed here read holder fields such as
     * currentPageMonth and weekStartMon, so later binds change data but not wiring.
     */
    private fun init(binding: LayoutCollectionViewCalendarBinding) {
        UserProvider.getInstance()
            .selectWorkspace
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe({
                val spaceSetting: SpaceSettingDTO? = it.setting
                // A workspace with no setting or no daySetting defaults to Monday as the week
                // start. A Sunday setting switches the view to a Sunday week start.
                weekStartMon = (spaceSetting?.daySetting ?: DaySetting.MON) == DaySetting.MON
                if (weekStartMon) {
                    binding.calendarView.setWeekStarWithMon()

                } else {
                    binding.calendarView.setWeekStarWithSun()
                }
            }, CalendarExtItemHolderWeekStartErrorIgnorer)



        binding.calendarView.setWeekView(CollectionViewWeekView::class.java)
        binding.calendarView.setMonthView(CollectionViewMonthView::class.java)
        binding.calendarView.weekLine?.let {
            val params = it.layoutParams
            params.height = 1.dp
            it.layoutParams = params
        }
        // The day is set to 1 before year and month so that a date such as the 31st cannot roll
        // into the following month when the new month is shorter. month - 1 turns the widget's
        // one-based month into java.util.Calendar's zero-based one.
        binding.calendarView.setOnMonthChangeListener { year, month ->
            currentPageMonth.set(Calendar.DAY_OF_MONTH, 1)
            currentPageMonth.set(Calendar.YEAR, year)
            currentPageMonth.set(Calendar.MONTH, month - 1)
            setCurrentMonthData()
        }
        binding.btnNow.clicksThrottle()
            .subscribe(CalendarExtItemHolderTodayClick(binding))
        binding.btnArrowLeft.clicksThrottle()
            .subscribe(CalendarExtItemHolderPreviousClick(binding))
        binding.btnArrowRight.clicksThrottle()
            .subscribe(CalendarExtItemHolderNextClick(binding))
        binding.yearMonthTv.clicksThrottle()
            .subscribe { showDateSelectDialog() }

        binding.fullDayRecycleview.adapter = fullDayAdapter
    }

    /**
     * Applies the indent margin, then does the rest only when the view object carries a day map;
     * an unloaded collection keeps the previous layout and data.
     */
    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        collectionViewTableVo?.let { vo ->
            val hasIndent = item.rootExtParent.block.hasIndent()
            val indentParams = indentGroupView.layoutParams as MarginLayoutParams
            // Only indented blocks get the extra left margin; the right margin is always cleared.
            indentParams.leftMargin = if (hasIndent) CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN else 0
            indentParams.rightMargin = 0
            indentGroupView.layoutParams = indentParams
            vo.calendarDateBlocks?.let {
                this.calendarDateBlocks = it
                binding.calendarView.updateCurrentDate()
                // The DAY calendar type selects the week strip; any other type, including a null
                // format, uses the month grid.
                val isDayCalendar = vo.collectionView.format?.calendarType == CalendarType.DAY
                // Throws if the parent has no ViewModelStoreOwner in its view tree.
                val owner = parent.findViewTreeViewModelStoreOwner()!!

                // state shared by all views of the same collection view
                val storeMap = owner.findViewTreeViewModelStoreMap(parent.findViewLifecycleOwner())
                // One key per collection view uuid, so every holder bound to the same collection
                // reads and writes the same flow.
                val shareStateKey = "share_state_" + CalendarDayViewShareState::class.java.name + "_" + (vo.collectionView.uuid ?: "")
                @Suppress("UNCHECKED_CAST")
                val vm = storeMap.getOrPut(shareStateKey) {
                    // Reflection looks up a public no-argument constructor here, so
                    // CalendarDayViewShareState must have one.
                    MutableStateFlow(CalendarDayViewShareState::class.java.getConstructor().newInstance())
                } as MutableStateFlow<CalendarDayViewShareState>

                val init = AtomicReference<Boolean?>(true)
                // Repeated identical states are dropped before the binder runs. An error goes to
                // the logger and ends the collection, which runs in the view holder scope tied to
                // the parent's lifecycle owner.
                CalendarExtItemHolderDayIntFlow(vm)
                    .distinctUntilChanged()
                    .onEach(CalendarExtItemHolderOnBindItemDayRecordsBinder(isDayCalendar, this, init, vo))
                    .catch(CalendarExtItemHolderOnBindItemErrorLogger(vo))
                    .flowOn(Dispatchers.Main)
                    .launchIn(getViewHolderScope(parent.findViewLifecycleOwner()))
                binding.calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener{
                    override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                        if (calendar == null){
                            return
                        }
                        // Publishing the selection through the shared flow lets other holders of
                        // the same collection receive it as well; a null calendar is ignored.
                        curDayInt = calendar.toDayInt()
                        vm.value =  CalendarDayViewShareState(curDayInt!!)
                    }

                    override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {

                    }
                })

                val isShowLunarCalendar = vo.collectionView?.format?.showLunarCalendar == true
                setMonthLabel()

                // Lunar text needs taller cells, 84dp against 72dp, and only the lunar case
                // refreshes month data on this path.
                if (isDayCalendar) {
                    val height: Int
                    if (isShowLunarCalendar) {
                        setCurrentMonthData()
                        height = 84.dp
                    } else {
                        height = 72.dp
                    }
                    binding.calendarView.setCalendarItemHeight(height)
                    binding.calendarLayout.setModeOnlyWeekView()
                    binding.calendarView.monthViewPager.makeGone()
                    binding.calendarView.weekViewPager.setPadding(52.dp, binding.calendarView.weekViewPager.paddingTop, binding.calendarView.weekViewPager.paddingRight, binding.calendarView.weekViewPager.paddingBottom)
                    binding.calendarView.setWeekBarVisible(false)
                } else {
                    binding.calendarView.setCalendarItemHeight(106.dp)
                    binding.calendarLayout.setModeBothMonthWeekView()
                    binding.calendarView.monthViewPager.makeVisible()
                    binding.calendarView.weekViewPager.setPadding(0, binding.calendarView.weekViewPager.paddingTop, binding.calendarView.weekViewPager.paddingRight, binding.calendarView.weekViewPager.paddingBottom)
                    binding.calendarView.setWeekBarVisible(true)
                    binding.calendarView.monthViewPager?.let {
                        val params = it.layoutParams as MarginLayoutParams
                        // The top margin is the layout's original margin plus 16dp, so binding
                        // this holder again keeps the same margin.
                        val baseTopMargin = monthViewBaseTopMargin ?: params.topMargin.also { m -> monthViewBaseTopMargin = m }
                        params.topMargin = baseTopMargin + 16.dp
                        it.layoutParams = params
                    }
                    setCurrentMonthData()
                }

            }
        }
    }

    private fun setMonthLabel() {
        // Converts currentPageMonth to the widget's calendar type and fills the two arguments of
        // R.string.yyyy_mm_1 with its year and month.
        val calendar = currentPageMonth.timeInMillis.timeToViewCalendar()
        binding.yearMonthTv.text = applicationContext.getString(
            R.string.yyyy_mm_1,
            calendar.year.toString(),
            calendar.month.toString())
    }

    private fun setCurrentMonthData() {
        setMonthLabel()
        // Prefers the widget's own cell list for the current page and uses its first and last
        // entries as the range to fill.
        val firstCalendarOfMonth = binding.calendarView.currentMonthCalendars
        if (firstCalendarOfMonth?.isNotEmpty() == true) {
            val startDay = firstCalendarOfMonth.first().toDayInt() //本月第一天
            val endDay = firstCalendarOfMonth.last().toDayInt() //本月最后一天
            setDataInRange(startDay, endDay)
        } else {
            //填充当前月
            val firstDayOfMonth = currentPageMonth.timeInMillis
            // Moves to the start of the week that holds the 1st. For example, with a Monday week
            // start and the 1st on a Wednesday, the range starts on the Monday two days earlier.
            val c = Calendar.getInstance()
            c.timeInMillis = firstDayOfMonth
            c.firstDayOfWeek = if (weekStartMon) Calendar.MONDAY else Calendar.SUNDAY
            c.set(Calendar.DAY_OF_MONTH, 1)
            c.timeInMillis // recompute fields before the week day is set
            c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek)

            val day = c.timeInMillis.dayInt
            // Adding 41 to the first day gives 42 day values, six rows of seven.
            setDataInRange(day, day + 41)
        }
    }

    /**
     * Walks the range day by day, assigns each day's blocks to one of three slot rows, and
     * reserves that row on later days of the week the block spans. This keeps a multi-day block on
     * the same row across the week's cells.
     */
    private fun setDataInRange(startDay: Int, endDay: Int) {
        val schemes = mutableMapOf<String, com.haibin.calendarview.Calendar>()
        collectionViewTableVo?.let { tableVO ->
            calendarDateBlocks?.let {
                val c =Calendar.getInstance()
                c.firstDayOfWeek = if (weekStartMon) Calendar.MONDAY else Calendar.SUNDAY
                // Seven weekday columns of three slots each, holding the uuid of the block that
                // occupies that row on that day.
                val weekStatus = Array(7){ arrayOfNulls<String>(3)}
                for (day in startDay..endDay){
                    c.timeInMillis = day.dayIntToTimeMills()
                    val dayBlocks = it.get(day) ?: emptyList()
                    val overviewBlocks = mutableListOf<MonthDayOverviewBlock>()

                    var w = c.get(Calendar.DAY_OF_WEEK)
                    // Slots are cleared at each week start, so reservations never cross from one
                    // week into the next.
                    if (w == c.firstDayOfWeek){
                        //重置
                        weekStatus.forEach { w-> w.reset(null) }
                    }
                    //放在第几行
                    val insertLine = w-1
                    // The column is DAY_OF_WEEK minus one, so Sunday is column 0 and Saturday
                    // column 6 whatever the week start.
                    val lineArr = weekStatus[insertLine]
                    // Slots already reserved by blocks carried over from earlier days count toward
                    // the limit of three.
                    var lineNext = lineArr.count { it != null }
                    blockFor@for (blockDTO in dayBlocks){
                        if (lineNext >= 3){
                            break@blockFor
                        }
                        // A block already holding a slot on this day started earlier in the week,
                        // so it is skipped and gets no second overview entry.
                        if (lineArr.indexOf(blockDTO.uuid) != -1){
                            continue@blockFor
                        }
                        lineNext++
                        //增加渲染过的任务
                        val insertRow = lineArr.indexOfFirst { it == null }
                        lineArr[insertRow] = blockDTO.uuid

                        // One millisecond is subtracted so that an end exactly at midnight counts
                        // toward the previous day.
                        val dayEndInt = ((blockDTO.timeEnd?.timeInMillis ?: 0L) - 1L).dayInt //dayInt
                        val offsetDayCount = dayEndInt - day + 1  //计算偏移了多少天
                        var index = 0
                        dayFor@
                        // Reserves the row for each spanned day until the block ends or the week
                        // wraps. With a Monday start, a three-day block beginning on Saturday
                        // (column 6) marks columns 6 and 0, then stops at column 1 because Monday
                        // begins a new week, leaving index at 2.
                        while (index < offsetDayCount){
                            val i = (insertLine+index) % 7
                            if (index > 0 && i+1 == c.firstDayOfWeek){
                                break@dayFor
                            }
                            weekStatus[i][insertRow] = blockDTO.uuid
                            ++ index
                        }

                        // index is the number of days the block covers from this day within the
                        // current week, stored with its slot row.
                        overviewBlocks.add(MonthDayOverviewBlock(insertRow,index ,blockDTO))

                    }
                    val calendar = c.timeInMillis.timeToViewCalendar()
                    calendar.addScheme(com.haibin.calendarview.Calendar.Scheme().apply {
                        obj = MonthDayData(tableVO,day,overviewBlocks,dayBlocks)
                    })
                    // One scheme per day, keyed by the calendar's string form and carrying both
                    // the packed overview blocks and the day's full block list.
                    schemes[calendar.toString()] = calendar
                }
                // Hands the widget the scheme map built for the whole range in one call.
                binding.calendarView.setSchemeDate(schemes)
            }
        }
    }

    private fun showDateSelectDialog(){
        // The header arrow points up while the picker is open, and the dismiss callback turns it
        // down again.
        binding.yearMonthTv.setDrawable(null  , null, DrawableInSkin(R.drawable.ic_line_directory_tree_up))
        parent.context.showCalendarPickerDialog(applicationContext.getString(R.string.year_month) ,currentPageMonth, CalendarPickerType.YEAR + CalendarPickerType.MONTH,{date, view ->
            val calendar = date.time.timeToViewCalendar()
            // The picker offers only year and month, and the widget then scrolls to the picked
            // date.
            binding.calendarView.scrollToCalendar(calendar.year, calendar.month, calendar.day,false)
        },{
            binding.yearMonthTv.setDrawable(null  , null, DrawableInSkin(R.drawable.ic_line_directory_tree_down))
        })
    }
}
