/*
 * Renders the block cards listed under one day of a calendar month view, and can add a trailing
 * "create" card. setData must run first: it stores the day window, the collection view context and
 * the visible properties, then passes the list to bindData. getItemViewType and onCreateBinding
 * give null items the create layout. onBindHolder sends real blocks to bindCard, which builds the
 * tinted background, the title spans, the nested property cells and the alarm and time labels, all
 * measured against the stored day window.
 */
package com.next.space.cflow.table.ui.calendar

import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.toSpannableString
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.set
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.arch.drawable.BlockBackgroundWithStartLine
import com.next.space.cflow.arch.drawable.createBlockStartLineBackground
import com.next.space.cflow.arch.recycleview.delaySuppressLayout
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.arch.utils.dayIntToTimeMills
import com.next.space.cflow.arch.utils.getDayInt
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.hasIcon
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.comment.span.CommentCountSpan
import com.next.space.cflow.editor.databinding.LayoutCalenderCardBinding
import com.next.space.cflow.editor.databinding.LayoutCalenderCardCreateBinding
import com.next.space.cflow.editor.ui.widget.spans.toIconSpannable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.getCollectionViewContext
import com.next.space.cflow.table.ui.base.timeEnd
import com.next.space.cflow.table.ui.base.timeStart
import com.next.space.cflow.table.ui.base.setBlockColor
import com.next.space.cflow.table.ui.gallarylayout.GalleryCellAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.DateUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import skin.support.content.res.SkinCompatResources

class CalendarMonthDayCardAdapter : XXFRecyclerAdapter<ViewBinding, BlockDTO>() {

    /**
     * The day this adapter shows, kept as a day int so reminder times can be compared with it
     * through getDayInt.
     */
    internal var dayInt: Int = 0
        private set
    /**
     * dayTimeStart and dayTimeEnd form a half-open window that is ONE_DAY_MILLIS long, starting at
     * the millis of dayInt. bindCard uses it to choose between the all-day label and clock times.
     */
    private var dayTimeStart: Long = 0
    private var dayTimeEnd: Long = 0
    private var visiblePropertyList: List<TablePropertyDTO> = emptyList()

    /**
     * Stays null until setData runs. While it is null, bindCard returns before touching any view.
     */
    internal var collectionViewContext: ICollectionViewContext? = null
        private set

    fun setData(
        day: Int,
        tableVO: TableVO,
        dataList: List<BlockDTO>,
    ) {
        this.dayInt = day
        this.dayTimeStart = day.dayIntToTimeMills()
        this.dayTimeEnd = dayTimeStart + ONE_DAY_MILLIS

        // Built from tableVO with a predicate that returns true for every argument it is given.
        collectionViewContext = tableVO.getCollectionViewContext { true }
        visiblePropertyList = tableVO.currentViewVisiblePropertyAndSchemaList.map { it.propertyDTO }

        // A trailing null item renders the "create" card
        if (tableVO.currentBlockEditable && tableVO.tableEditable) {
            bindData(true, dataList + listOf(null))
        } else {
            bindData(true, dataList)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            // A null item, meaning the trailing entry added in setData, maps to TYPE_CREATE. Every
            // other item keeps the base adapter's view type.
            null -> TYPE_CREATE
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?, viewType: Int): ViewBinding {
        return when (viewType) {
            // Inflates the create-card layout for the null entry. All other types get the regular
            // card layout.
            TYPE_CREATE -> LayoutCalenderCardCreateBinding.inflate(inflater, viewGroup, false)
            else -> LayoutCalenderCardBinding.inflate(inflater, viewGroup, false)
        }
    }

    /**
     * Only regular card bindings receive data here. Create-card holders, and null items, are left
     * as they were inflated.
     */
    override fun onBindHolder(holder: XXFViewHolder<ViewBinding, BlockDTO>?, item: BlockDTO?, index: Int) {
        when (val binding = holder?.binding) {
            is LayoutCalenderCardBinding -> binding.apply {
                item?.let { bindCard(binding, it) }
            }
        }
    }

    private fun bindCard(binding: LayoutCalenderCardBinding, item: BlockDTO) {
        val collectionViewContext = collectionViewContext ?: return

        val context = binding.root.context
        // Reuses the background if it is already a start-line drawable, so rebinding does not
        // allocate a new one. Otherwise it builds a 6dp rounded rectangle with a 1dp skinned
        // stroke and wraps it with a 4dp start line.
        val background = (binding.card.background as? BlockBackgroundWithStartLine)
            ?: GradientDrawable().apply {
                cornerRadius = 6f.getDp()
                runInSkin {
                    it.setColor(SkinCompatResources.getColor(context, R.color.main_color_w4))
                    it.setStroke(1.getDp(), SkinCompatResources.getColor(context, R.color.divider_color_3))
                }
            }.createBlockStartLineBackground(4.getDp(), 6f.getDp())
        binding.card.background = background

        // The double-bang throws if the context has no tableVo.
        background.setBlockColor(collectionViewContext.tableVo!!, item)

        SpannableStringBuilder().apply {
            when {
                // For an illegal block the card shows only the icon and an underlined title in
                // text_color_5, and the property list is hidden.
                item.isIllegal -> {
                    append(item.toIconSpannable(binding.title, 20.getDp()))
                    append(item.getDisplayTitle().let { title ->
                        SpannableStringBuilder(title).apply {
                            // The androidx set operator spans from range.start to
                            // range.endInclusive. Here that is 0 to length, so both spans cover
                            // the whole title.
                            this[0..length] = UnderlineSpaceSpan()
                            this[0..length] = ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_5))
                        }
                    })
                    binding.title.text = this
                    binding.recyclerView.makeGone()
                }

                else -> {
                    // Falls back to an empty title when the block has no data or no segments.
                    val primaryTitle: CharSequence = item.data?.segments?.toSpannableString(item.uuid, binding.title, null) ?: ""
                    val isPrimaryEmpty = primaryTitle.isEmpty()
                    // The icon is added only when the block has an icon or a non-empty title. So
                    // an untitled block with no icon shows just the placeholder name.
                    if (item.hasIcon() || !isPrimaryEmpty) {
                        append(item.toIconSpannable(binding.title, 20.getDp()))
                    }
                    if (isPrimaryEmpty) {
                        // An empty title is replaced with the default page name, tinted
                        // text_color_5.
                        append(applicationContext.getString(R.string.editor_str_page_default_name)
                            .let {
                                SpannableStringBuilder().append(it,
                                    ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_5)),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            })
                    } else {
                        append(primaryTitle)
                    }

                    //未解决个数
                    item.notResolvedCount.let {
                        // Appends a one-character span that CommentCountSpan draws as a badge. For
                        // example, a count of 3 shows "3" and a count of 12 shows "9+". A count of
                        // zero or less adds nothing.
                        if (it > 0) {
                            append(
                                SpannableString("‣").apply {
                                    setSpan(
                                        CommentCountSpan(8.getDp(),
                                            when {
                                                it > 9 -> "9+"
                                                else -> it.toString()
                                            }),
                                        0,
                                        length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                })
                        }
                    }

                    binding.title.text = this
                    val propertyList = visiblePropertyList
                    // A new cell adapter is made on every bind for the visible properties. When it
                    // has no items, the nested list is hidden.
                    val adapter = GalleryCellAdapter(collectionViewContext,
                        item,
                        propertyList,
                        collectionViewContext.tableVo!!.schemaMap)
                    if (adapter.itemCount > 0) {
                        binding.recyclerView.makeVisible()
                        binding.recyclerView.adapter = adapter
                        binding.recyclerView.delaySuppressLayout()
                    } else {
                        binding.recyclerView.makeGone()
                    }
                }
            }
        }
        (item.timeStart ?: return).also { timeStart ->
            (item.timeEnd ?: return).also { timeEnd ->
                ((timeStart.hasReminder && timeStart.timeInMillis.getDayInt() == dayInt) || (timeEnd.hasReminder && timeEnd.timeInMillis.getDayInt() == dayInt)).also { hasReminderDay ->
                    if (hasReminderDay) {
                        // If the block has no timeStart or no timeEnd, the method has already
                        // returned and the alarm and time labels are left untouched. The alarm
                        // shows only when the start or end carries a reminder that falls on this
                        // day. makeInvisible keeps its layout space.
                        binding.ivAlarm.makeVisible()
                    } else {
                        binding.ivAlarm.makeInvisible()
                    }
                    // The all-day case covers two situations. One is equal start and end with
                    // neither accurate. The other is a span that covers the whole window; for
                    // example, a start at this day's midnight and an end at the next midnight
                    // gives timeStart <= dayTimeStart and timeEnd >= dayTimeEnd.
                    if (
                        timeStart.timeInMillis == timeEnd.timeInMillis && timeStart.let { !it.isAccurate && !timeEnd.isAccurate }
                        || (timeStart.timeInMillis <= dayTimeStart && timeEnd.timeInMillis >= dayTimeEnd)
                    ) {
                        binding.timePrimary.text = applicationContext.getString(R.string.layout_collection_view_calendar_text_1)
                        binding.timeSecond.makeGone()
                    } else {
                        // Keeps only the endpoints inside the window, and the sorted set removes
                        // duplicates. For example, a start at 09:00 today and an end tomorrow
                        // shows only 09:00 and hides the second label. If no endpoint falls
                        // inside, timePrimary keeps its earlier text.
                        sequenceOf(timeStart.timeInMillis, timeEnd.timeInMillis)
                            .filter { it < dayTimeEnd && it >= dayTimeStart }
                            .toSortedSet()
                            .iterator().also { iterator ->
                                if (iterator.hasNext()) binding.timePrimary.text = DateUtils.format("HH:mm", iterator.next())

                                // A second line appears only when two distinct endpoints fall
                                // inside the day.
                                if (iterator.hasNext()) {
                                    binding.timeSecond.makeVisible()
                                    binding.timeSecond.text = DateUtils.format("HH:mm", iterator.next())
                                } else binding.timeSecond.makeGone()
                            }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The view type getItemViewType returns for the trailing null entry, which onCreateBinding
         * turns into the create card.
         */
        private const val TYPE_CREATE: Int = 1
    }
}
