/*
 * Decides whether each row of a table view passes the view's saved filter tree, and can fill an
 * empty row so that it passes. getViewFilters validates the stored filter DTOs against the schema.
 * It drops or repairs invalid conditions and deleted relations, then builds a tree of
 * ValidatedFilterGroup and ValidatedFilter nodes. Each node's applyFilter calls checkFilter, which
 * dispatches on property type to a matcher; date filters may name a relative range resolved by
 * RelativeTimeRange. adaptFilterValue walks the same tree, and a per-type FilterValueAdapter
 * writes a satisfying value into each empty, editable property. The top-level helpers parse,
 * format and join the comma-separated date-range filter value.
 */
package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.DATE_SEGMENT_MAX
import android.project.com.editor_provider.model.DATE_SEGMENT_MIN
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateString

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.editor.common.BlockRollupFunction.getRollupTable
import com.next.space.cflow.editor.common.BlockRollupFunction.getRollupTargetBlocks
import com.next.space.cflow.editor.common.rollupValueType
import com.next.space.cflow.editor.utils.FormulaUtils
import android.project.com.editor_provider.model.filterValidFileSequence
import android.project.com.editor_provider.model.getFormulaResultSegments
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toCheckboxStateSegment
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUrlText
import android.project.com.editor_provider.model.toUserList
import android.project.com.editor_provider.model.toUserSegmentList
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.TextType
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionBaseFilterDTO
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.block.model.table.CollectionFilterGroupDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.getTimeItemStart
import com.next.space.cflow.arch.utils.setChineseWeekFirstDay
import com.next.space.cflow.editor.common.BlockRollupFunction
import com.next.space.cflow.editor.common.isValidRollup
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.common.filterValueToIds
import com.next.space.cflow.table.common.filterValueToPageSegments
import com.next.space.cflow.table.common.idsToFilterValue
import com.next.space.cflow.table.ui.base.isReadOnly
import com.next.space.cflow.table.ui.dialog.getDisplayName
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import com.zenrorel.speed.collections.toMutableListOrCast as toMutableListOrCastList
import io.objectbox.Box
import java.util.Calendar
import kotlin.ranges.LongRange

/**
 * Returns the type a property's values behave as. Rollups report their computed value type,
 * formulas report their result type (null when there is no table block), and every other schema
 * reports its own type. A null property or schema gives null.
 */
fun getComplexPropertyValueType(
    tableBlock: BlockDTO?,
    schema: CollectionSchemaDTO?,
    property: String?,
): CollectionSchemaType? {
    if (property == null) return null
    if (schema == null) return null
    return when (schema.type) {
        // The cast requires every schema typed ROLLUP to implement IRollup; one that does not
        // throws ClassCastException here.
        CollectionSchemaType.ROLLUP -> (schema as IRollup).rollupValueType(
            tableBlock,
            property
        )

        CollectionSchemaType.FORMULA -> if (tableBlock != null) FormulaUtils.formulaExtraType(
            tableBlock,
            property
        ) else null

        else -> schema.type
    }
}

// 日期段分隔符
private const val DATE_RANGE_SEP: String = ","

/**
 * Turns a "start,end" filter value into two date segments. If one side is missing or unparseable,
 * it becomes an open bound. For example, ",X" with a parseable X gives (DATE_SEGMENT_MIN, X).
 * Input with no comma or with extra commas, input where neither side parses, and input that throws
 * all return null.
 */
fun String.parseDateRangeToSegmentPair(): Pair<SegmentDTO, SegmentDTO>? {
    try {
        // 按分隔符切分
        val firstString = DATE_RANGE_SEP
        // The split has no limit, so text with two separators yields three parts and is rejected
        // by the size check below.
        val parts = split(firstString)

        // 将每个片段解析为日期(SegmentDTO)
        val date = parts.map { raw ->
            val s = raw.trim()
            // Only the first segment parsed from each side is used; a side that yields nothing
            // becomes null.
            s.toDateSegments()?.firstOrNull()
        }

        // At least one side must parse, and there must be exactly two sides; "," alone or "A"
        // alone returns null.
        if (date.size != 2 || (date[0] == null && date[1] == null)) return null

        // Missing sides get the MIN/MAX sentinels, which formatDateRange recognises as open-ended
        // bounds.
        val start = date[0] ?: DATE_SEGMENT_MIN
        val end = date[1] ?: DATE_SEGMENT_MAX

        return start to end
    } catch (e: Exception) {
    }
    return null
}

/**
 * Builds the label shown for a date range. Both null gives an empty string. A MIN start shows only
 * the end date with a prefix, a MAX end shows only the start date with a prefix, and otherwise it
 * shows "start - end". The non-null assertions require that the side being printed is present, as
 * it is for pairs produced by parseDateRangeToSegmentPair.
 */
fun formatDateRange(startDate: SegmentDTO?, endDate: SegmentDTO?): String {
    return if (startDate == null && endDate == null) {
        ""
    } else if (startDate == DATE_SEGMENT_MIN) {
        "截止于 ${endDate!!.toDateString()}"
    } else if (endDate == DATE_SEGMENT_MAX) {
        "开始于 ${startDate!!.toDateString()}"
    } else {
        "${startDate!!.toDateString()} - ${endDate!!.toDateString()}"
    }
}


/**
 * Inverse of parseDateRangeToSegmentPair: a null side becomes an empty string. So (null, X)
 * becomes ",X", which parses back as an open start. Two nulls give ",", which the parser rejects.
 */
fun joinToDateRangeString(startDate: SegmentDTO?, endDate: SegmentDTO?): String {
    val s = startDate?.toDateString() ?: ""
    val e = endDate?.toDateString() ?: ""
    return "$s$DATE_RANGE_SEP$e"
}


/**
 * 筛选器
 */
object CollectionViewFilter {
    /**
     * 相对时间=>实际时间
     */
    class RelativeTime(
        val relative: Int,
        val unit: Int,
        val alignUnitStart: Boolean = true,//与单位起始时间对齐
        val isEnd: Boolean = false,
    ) {

        /**
         * 获取距离当前时间，相对天数时间的时间戳
         */
        fun getTimeMillis(now: Long): Long {
            // Int.MIN_VALUE and Int.MAX_VALUE act as unbounded markers and map straight to
            // Long.MIN_VALUE and Long.MAX_VALUE. They return before the isEnd shift, so an open
            // bound stays open.
            if (relative == Int.MIN_VALUE) {
                return Long.MIN_VALUE
            } else if (relative == Int.MAX_VALUE) {
                return Long.MAX_VALUE
            }
            // now is normally a day start supplied by getTimeRange, so each branch keeps that time
            // of day. Calendar.getInstance works in the default time zone and locale.
            val timeMillis = when (unit) {
                // Shifts by whole years; when aligning, it then moves to January 1 of the shifted
                // year. For example, relative -1 from a day in mid-year gives January 1 of the
                // previous year.
                Calendar.YEAR -> {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = now
                    calendar.add(Calendar.YEAR, relative)
                    if (alignUnitStart) {
                        calendar.set(Calendar.MONTH, Calendar.JANUARY)
                        calendar.set(Calendar.DAY_OF_MONTH, 1)
                    }
                    calendar.timeInMillis
                }

                // Shifts by months; when aligning, it moves to day 1 of the shifted month. Without
                // alignment, the same day of the month is kept, with Calendar clamping to the
                // month length.
                Calendar.MONTH -> {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = now
                    calendar.add(Calendar.MONTH, relative)
                    if (alignUnitStart) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1)
                    }
                    calendar.timeInMillis
                }

                Calendar.WEEK_OF_YEAR -> {
                    // The week's first day comes from setChineseWeekFirstDay. Setting DAY_OF_WEEK
                    // to firstDayOfWeek moves back to the start of the shifted week.
                    val calendar = Calendar.getInstance().setChineseWeekFirstDay()
                    calendar.timeInMillis = now
                    calendar.add(Calendar.WEEK_OF_YEAR, relative)
                    if (alignUnitStart) {
                        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
                    }
                    calendar.timeInMillis
                }

                // Days use plain millisecond arithmetic rather than Calendar. For example,
                // relative -6 gives now minus six days; alignUnitStart has no effect here.
                Calendar.DATE -> relative * ONE_DAY_MILLIS + now

                else -> throw IllegalArgumentException("未支持的时间单位：$unit")
            }
            // 结束时间包含当天，向后顺延一天
            return if (isEnd) {
                // An end bound marked isEnd moves one day later, so the range's last value is the
                // first excluded day. For TODAY, that gives start = today and end = tomorrow.
                timeMillis + ONE_DAY_MILLIS
            } else {
                timeMillis
            }
        }
    }



    /**
     * A named relative date range. value is the key stored in a filter, and displayName is the
     * label shown to the user. The range is half-open: rangeStart is the first included day and
     * rangeEnd the first excluded one, both computed from the anchor day.
     */
    class RelativeTimeRange private constructor(
        public val value: String,
        public val displayName: String,
        private val rangeStart: RelativeTime,
        private val rangeEnd: RelativeTime,
    ) {
        /**
         * The display names are read from application resources while the companion initialises,
         * so the first access needs the application context to be available.
         */
        companion object {

            /**
             * getOneDayRange with offset 0 spans [anchor day, anchor day + 1 day); YESTERDAY and
             * TOMORROW use -1 and +1.
             */
            val TODAY = getOneDayRange("today", getApplicationContext().getString(R.string.today), 0)
            val YESTERDAY = getOneDayRange("yesterday", getApplicationContext().getString(R.string.yesterday), -1)
            val TOMORROW = getOneDayRange("tomorrow", getApplicationContext().getString(R.string.tomorrow), 1)
            val A_WEEK_AGO = getOneDayRange(
                "a_week_ago", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_2), -7
            )
            val A_WEEK_LATER = getOneDayRange(
                "a_week_later", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_3), 7
            )
            /**
             * Uses month units without alignment: exactly one day, one calendar month before the
             * anchor, so the day of the month is kept rather than snapped to the 1st.
             */
            val A_MONTH_AGO = getOneDayRange(
                "a_month_ago", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_4), -1, Calendar.MONTH, false
            )
            val A_MONTH_LATER = getOneDayRange(
                "a_month_later", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_5), 1, Calendar.MONTH, false
            )

            /**
             * getRangeOfNumber with 0 and count 1 runs from the start of this week to the start of
             * next week; LAST_WEEK and NEXT_WEEK shift that by -1 and +1.
             */
            val CURRENT_WEEK = getRangeOfNumber(
                "current_week", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_6), 0, 1, Calendar.WEEK_OF_YEAR
            )
            val LAST_WEEK = getRangeOfNumber(
                "last_week", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_7), -1, 1, Calendar.WEEK_OF_YEAR
            )
            val NEXT_WEEK = getRangeOfNumber(
                "next_week", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_8), 1, 1, Calendar.WEEK_OF_YEAR
            )
            /**
             * Starts 6 days back and ends 7 days after that, so the range is [anchor - 6 days,
             * anchor + 1 day): today plus the six days before it.
             */
            val LAST_7_DAYS = getRangeOfNumber(
                "last_7_days", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_9), -6, 7, Calendar.DATE
            )
            /**
             * Starts at +1 with a count of 7, so the range is [tomorrow, anchor + 8 days) and
             * today is excluded.
             */
            val NEXT_7_DAYS = getRangeOfNumber(
                "next_7_days", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_10), 1, 7, Calendar.DATE
            )

            val CURRENT_MONTH = getRangeOfNumber(
                "current_month", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_11), 0, 1, Calendar.MONTH
            )
            val LAST_MONTH = getRangeOfNumber(
                "last_month", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_12), -1, 1, Calendar.MONTH
            )
            val NEXT_MONTH = getRangeOfNumber(
                "next_month", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_13), 1, 1, Calendar.MONTH
            )
            /**
             * Same pattern as LAST_7_DAYS: [anchor - 29 days, anchor + 1 day), which covers 30
             * days ending today.
             */
            val LAST_30_DAYS = getRangeOfNumber(
                "last_30_days", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_14), -29, 30, Calendar.DATE
            )
            val NEXT_30_DAYS = getRangeOfNumber(
                "next_30_days", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_15), 1, 30, Calendar.DATE
            )
            val CURRENT_YEAR = getRangeOfNumber(
                "current_year", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_16), 0, 1, Calendar.YEAR
            )
            val LAST_YEAR = getRangeOfNumber(
                "last_year", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_17), -1, 1, Calendar.YEAR
            )
            val NEXT_YEAR = getRangeOfNumber(
                "next_year", getApplicationContext().getString(R.string.collectionviewfilter_kt_str_18), 1, 1, Calendar.YEAR
            )

            /**
             * Collects every static field of type RelativeTimeRange by reflection. The companion's
             * vals are backed by private static fields of this class, which is why isAccessible is
             * set. A new constant declared here is therefore found by get() without any other
             * registration. The lazy delegate runs this after the constants exist.
             */
            private val specialValues: List<RelativeTimeRange> by lazy {
                RelativeTimeRange::class.java.declaredFields
                    .filter { it.type == RelativeTimeRange::class.java }
                    .map {
                        it.isAccessible = true
                        it.get(null) as RelativeTimeRange
                    }
            }

            /**
             * Looks a range up by its stored key. A null or unknown key gives null, which
             * checkDateMatch and DateFilterValueAdapter treat as "not a relative filter".
             */
            operator fun get(value: String?): RelativeTimeRange? {
                if (value == null) return null
                return specialValues.find { it.value == value }
            }


            /**
             * Start and end share the same offset, and only the end has isEnd set. The range
             * therefore covers the single day that is number units away from the anchor.
             */
            private fun getOneDayRange(
                value: String, displayName: String, number: Int, unit: Int = Calendar.DATE, alignUnitStart: Boolean = true
            ) = RelativeTimeRange(
                value,
                displayName,
                RelativeTime(number, unit, alignUnitStart, false),
                RelativeTime(number, unit, alignUnitStart, true)
            )

            /**
             * The end is count units after the start and has no isEnd shift. For example, (1, 7,
             * DATE) gives [anchor + 1 day, anchor + 8 days).
             */
            private fun getRangeOfNumber(
                value: String, displayName: String, number: Int, count: Int, unit: Int, alignUnitStart: Boolean = true
            ) = RelativeTimeRange(
                value,
                displayName,
                RelativeTime(number, unit, alignUnitStart, false),
                RelativeTime(number + count, unit, alignUnitStart, false)
            )
        }

        /**
         * 计算当前时间范围
         */
        fun getTimeRange(anchorTime: Long = System.currentTimeMillis()): LongRange {
            // The anchor is reduced to its day with getTimeItemStart before both bounds are
            // computed, so calendar alignment starts from a day boundary.
            val anchorTimeOfDay  = anchorTime.getTimeItemStart(ONE_DAY_MILLIS)
            val start = rangeStart.getTimeMillis(anchorTimeOfDay)
            val end = rangeEnd.getTimeMillis(anchorTimeOfDay)
            // LongRange includes last, but every caller here treats last as the first excluded
            // instant.
            return LongRange(start, end)
        }

        /**
         * 判断时间是否在时间段内
         * 以天为单位计算
         */
        fun isContainTime(time: Long, anchorTime: Long = System.currentTimeMillis()): Boolean {
            // The time is reduced to its day and tested with until, so the end bound is excluded.
            // For TODAY, any moment today maps to range.first and matches; a moment tomorrow does
            // not.
            val timeOfDay = time.getTimeItemStart(ONE_DAY_MILLIS)
            val range = getTimeRange(anchorTime)
            return timeOfDay in range.first until range.last
        }

        /**
         * True when the day lies before the range start. If the start is unbounded, the test falls
         * back to the exclusive end, so "before" then means "before the end".
         */
        fun isBeforeTime(time: Long, anchorTime: Long = System.currentTimeMillis()):Boolean{
            val range = getTimeRange(anchorTime)
            return if (range.first != Long.MIN_VALUE) {
                time.getTimeItemStart(ONE_DAY_MILLIS) < range.first
            } else {
                time.getTimeItemStart(ONE_DAY_MILLIS) < range.last
            }
        }

        /**
         * True when the day is at or past the exclusive end. If the end is unbounded, the test
         * falls back to the start.
         */
        fun isAfterTime(time: Long, anchorTime: Long = System.currentTimeMillis()):Boolean{
            val range = getTimeRange(anchorTime)
            return if (range.last != Long.MAX_VALUE) {
                time.getTimeItemStart(ONE_DAY_MILLIS) >= range.last
            } else {
                time.getTimeItemStart(ONE_DAY_MILLIS) >= range.first
            }
        }

        /**
         * Always anchors at the current time; use isContainTime to choose another anchor.
         */
        infix fun contains(time: Long): Boolean {
            return isContainTime(time)
        }
    }

    /**
     * 获取数据表的筛选器
     */
    fun getViewFilters(
        box: Box<BlockDTO>,
        tableBlock: BlockDTO,
        schemas: Map<String, CollectionSchemaDTO>,
        view: CollectionViewDTO
    ): ValidatedFilterGroup {
        // A view without a format or filter gets the shared empty group, which passes every row.
        val filters = view.format?.filter ?: return EMPTY_FILTERS
        // Both true and null count as disabled; filtering only applies when disable is explicitly
        // false.
        if (filters.disable != false) {
            return EMPTY_FILTERS
        }
        // The root filter is expected to be a group. If it is not, or every child turns out
        // invalid and creation returns null, the empty group is used instead.
        val group: ValidatedFilterGroup? = filters.filters?.takeIf { it.isNotEmpty() }
            ?.let { createCollectionViewFilter(box, tableBlock, schemas, view, filters) as? ValidatedFilterGroup }
        return group ?: EMPTY_FILTERS
    }

    /**
     * Holds no children and has isAnd true, so applyFilter and adaptFilterValue both return true
     * for it.
     */
    private val EMPTY_FILTERS = ValidatedFilterGroup(emptyList(), true)

    /**
     * 创建一个筛选项，检查条件是否合法，为不合法筛选项，将从集合中移除
     */
    private fun createCollectionViewFilter(
        box: Box<BlockDTO>,
        tableBlock: BlockDTO,
        schemas: Map<String, CollectionSchemaDTO>,
        view: CollectionViewDTO,
        filter: CollectionBaseFilterDTO
    ): ICollectionViewFilter? {
        // Validation changes the DTOs in place. It may clear a condition's value, rewrite a
        // relation list and remove invalid children from a group's filters list. A null return
        // means the caller drops this node.
        when (filter) {
            is CollectionFilterDTO -> {
                val property = filter.property
                // A condition without a property or operator is dropped entirely.
                if (property.isNullOrEmpty() || filter.operator == null) return null
                // 筛选属性不存在直接移除
                val schema = schemas[property] ?: return null
                val type = schema.type ?: return null

                // The table block's own schema entry decides rollup and formula value types, so a
                // formula condition is checked against its result type.
                val dataOfProperty = tableBlock.data?.schema?.get(property)
                // 优先取数据表示的类型
                val effectivePropertyType = getComplexPropertyValueType(tableBlock, dataOfProperty, property)
                    ?: type

                // If the property's type changed since the filter was saved, or the operator has
                // no label for the effective type, the condition is kept but its value is cleared.
                // Most matchers then pass every row.
                if (filter.propertyType != null && filter.propertyType != type) {
                    filter.value = null
                } else if (filter.operator!!.getDisplayName(effectivePropertyType).isEmpty()) {
                    filter.value = null
                }

                // Drops related ids whose blocks are gone, lack a uuid or are not NORMAL. For
                // example, a value holding A and B with B deleted is rewritten to A only. If
                // nothing remains, the whole condition is dropped. If nothing was removed, the
                // stored value is left untouched.
                if (effectivePropertyType == CollectionSchemaType.RELATION) {
                    // 移除已删除的关联
                    val relations = filter.value.filterValueToIds().toMutableListOrCastList()
                    val stillExists =
                        box.getSafe(relations.map { it.toObjectBoxId() }).mapNotNullTo(mutableSetOf()) { block ->
                            block.uuid.takeIf { !it.isNullOrEmpty() && block.status == BlockStatus.NORMAL }
                        }
                    if (relations.removeAll { it !in stillExists }) {
                        filter.value = relations.idsToFilterValue()
                        if (filter.value.isNullOrEmpty()) return null
                    }
                }

                // Keeps the schema from the map rather than the effective type; checkFilter
                // derives the formula type again for each row.
                return ValidatedFilter(filter, schema, tableBlock)
            }

            is CollectionFilterGroupDTO -> {
                // Recurses into each child. The removeAll predicate both collects valid nodes and
                // strips invalid DTOs, and the pruned list is then written back to the group DTO.
                val filters = mutableListOf<ICollectionViewFilter>()
                val validFilters = filter.filters.toMutableListOrCast()
                validFilters.removeAll {
                    val f = createCollectionViewFilter(box, tableBlock, schemas, view, it)
                    if (f != null) {
                        filters.add(f)
                    }
                    f == null
                }
                filter.filters = validFilters
                // A group left with no valid children is dropped, so its parent treats it as
                // absent rather than as always true.
                if (filters.isEmpty()) {
                    return null
                }

                // Only the AND operator makes an AND group; any other or missing operator gives OR
                // semantics.
                return ValidatedFilterGroup(
                    filters,
                    filter.operator == CollectionFilterGroupDTO.GroupOperator.AND
                )
            }

            else -> return null
        }
    }

    /**
     * Evaluates one condition against one row. Types stored on the block itself (title, created
     * and updated fields) are handled first. All other types read the row's collectionProperties,
     * or the formula result, and go to a second dispatch.
     */
    private fun checkFilter(
        tableBlock: BlockDTO,
        rowBlock: BlockDTO,
        filter: CollectionFilterDTO,
        collectionSchema: CollectionSchemaDTO
    ): Boolean {
        var type = collectionSchema.type
        // 人员类筛选值为 me 时，转换为当前登录用户ID
        val filterValue = filter.value?.trim()?.let {
            if ((type == CollectionSchemaType.UPDATED_BY || type == CollectionSchemaType.CREATED_BY || type == CollectionSchemaType.PERSON) &&
                it == "me"
            ) {
                UserProvider.getInstance().getLoginUserIdBlock()
            } else it
        }
        when (type) {
            CollectionSchemaType.TITLE -> {
                return checkTextFilter(rowBlock.data?.segments.toTitle(), filterValue, filter.operator)
            }

            CollectionSchemaType.CREATED_AT -> {
                // Creation and update timestamps have no end, so only the start is passed.
                return checkDateMatch(rowBlock.createdAt, null, filterValue, filter.operator)
            }

            CollectionSchemaType.CREATED_BY -> {
                return checkPersonMatch(rowBlock.createdBy?.let { listOf(it) }, filterValue, filter.operator)
            }

            CollectionSchemaType.UPDATED_AT -> {
                return checkDateMatch(rowBlock.updatedAt, null, filterValue, filter.operator)
            }

            CollectionSchemaType.UPDATED_BY -> {
                return checkPersonMatch(rowBlock.updatedBy?.let { listOf(it) }, filterValue, filter.operator)
            }

            else -> {}
        }
        // For formulas, the type is replaced by the formula's result type and the values by the
        // computed result. The second dispatch then treats the formula as text, number and so on.
        // A null result type falls to the else branch and passes.
        val fieldValue = if (type == CollectionSchemaType.FORMULA) {
            type = FormulaUtils.formulaExtraType(tableBlock, filter.property)
            rowBlock.getFormulaResultSegments(filter.property ?: "")
        } else {
            rowBlock.data?.collectionProperties?.get(filter.property)
        }
        when (type) {
            CollectionSchemaType.TEXT -> {
                return checkTextFilter(fieldValue.toTitle(), filterValue, filter.operator)
            }

            CollectionSchemaType.NUMBER -> {
                return checkNumberMatch(fieldValue, filterValue, filter.operator)
            }

            // The filter value is an option id. It is mapped to the option's value before
            // comparison, because the row stores option values. An unknown id gives null, which
            // makes EQ and NEQ pass.
            CollectionSchemaType.SELECT -> {
                val optionId = filterValue
                val option = collectionSchema.options?.find { it.id == optionId }?.value
                return checkSingleOptionMatch(fieldValue, option, filter.operator)
            }

            CollectionSchemaType.MULTI_SELECT -> {
                val optionId = filterValue
                val option = collectionSchema.options?.find { it.id == optionId }?.value
                return checkMultiOptionMatch(fieldValue, option, filter.operator)
            }

            CollectionSchemaType.DATETIME, CollectionSchemaType.DATE -> {
                // Uses the first segment that yields a start time, paired with its end time from
                // the isEnd conversion, so a date range cell is matched as a span.
                val range = fieldValue?.firstNotNullOfOrNull {
                    val start = it.toDateTimeInMillis()
                    if (start != null) {
                        start to it.toDateTimeInMillis(isEnd = true)
                    } else {
                        null
                    }
                }
                return checkDateMatch(range?.first, range?.second, filterValue, filter.operator)
            }

            CollectionSchemaType.CHECKBOX -> {
                return checkCheckboxMatch(fieldValue.toCheckboxState(), filterValue, filter.operator)
            }

            CollectionSchemaType.URL, CollectionSchemaType.PHONE, CollectionSchemaType.EMAIL -> {
                return checkTextFilter(fieldValue.toUrlText(), filterValue, filter.operator)
            }

            CollectionSchemaType.FILE -> {
                // Only the text of the first valid file is compared.
                return checkTextFilter(fieldValue?.filterValidFileSequence()?.firstOrNull()?.text ?: "", filterValue, filter.operator)
            }

            CollectionSchemaType.PERSON -> {
                return checkPersonMatch(fieldValue?.toUserList(), filterValue, filter.operator)
            }

            CollectionSchemaType.RELATION -> {
                return checkRelationMatch(fieldValue, filterValue, filter.operator)
            }

            CollectionSchemaType.ROLLUP -> {
                // Rollups are evaluated with the original rollup schema rather than the derived
                // value type.
                return checkRollup(tableBlock, rowBlock, filter, collectionSchema)
            }

            else -> {
                // 不支持的筛选类型, 不过滤
                return true
            }
        }
    }

    /**
     * A null or empty filter value makes every comparison operator pass, so a half-written
     * condition does not hide rows. Matching is case-sensitive. The emptiness operators ignore the
     * value, and unknown operators pass.
     */
    private fun checkTextFilter(text: String, filterValue: String?, operator: CollectionFilterDTO.FieldOperator?): Boolean {
        return when (operator) {
            CollectionFilterDTO.FieldOperator.IN -> filterValue.isNullOrEmpty() || text.contains(filterValue)
            CollectionFilterDTO.FieldOperator.NIN -> filterValue.isNullOrEmpty() || !text.contains(filterValue)
            CollectionFilterDTO.FieldOperator.EQ -> filterValue.isNullOrEmpty() || filterValue == text
            CollectionFilterDTO.FieldOperator.NEQ -> filterValue.isNullOrEmpty() || filterValue != text
            CollectionFilterDTO.FieldOperator.STARTS_WITH -> filterValue.isNullOrEmpty() || text.startsWith(filterValue)
            CollectionFilterDTO.FieldOperator.ENDS_WITH -> filterValue.isNullOrEmpty() || text.endsWith(filterValue)
            CollectionFilterDTO.FieldOperator.IS_EMPTY -> text.isEmpty()
            CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY -> text.isNotEmpty()
            else -> true
        }
    }

    /**
     * Emptiness is tested on the normalised number text before parsing. A row whose text cannot
     * parse as a double fails any comparison; for example, an empty cell with GT 5 returns false.
     */
    private fun checkNumberMatch(content: List<SegmentDTO>?, filterValue: String?, operator: CollectionFilterDTO.FieldOperator?): Boolean {
        val text = NumberFormatUtils.getNumberText(content.toTitle())
        if (operator == CollectionFilterDTO.FieldOperator.IS_EMPTY) return text.isEmpty()
        if (operator == CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY) return text.isNotEmpty()

        val number = try {
            NumberFormatUtils.getNumberText(content.toTitle()).toDouble()
        } catch (e: Exception) {
            return false
        }
        return checkNumberMatch(number, filterValue, operator)
    }

    /**
     * A filter value that does not parse, including null or "", makes the condition pass every
     * row. Equality compares the doubles exactly.
     */
    private fun checkNumberMatch(number: Double, filterValue: String?, operator: CollectionFilterDTO.FieldOperator?): Boolean {
        val filterNumber = try {
            (filterValue ?: "").toDouble()
        } catch (e: Exception) {
            return true
        }
        return when (operator) {
            CollectionFilterDTO.FieldOperator.EQ -> number == filterNumber
            CollectionFilterDTO.FieldOperator.NEQ -> number != filterNumber
            CollectionFilterDTO.FieldOperator.GT -> number > filterNumber
            CollectionFilterDTO.FieldOperator.LT -> number < filterNumber
            CollectionFilterDTO.FieldOperator.GTE -> number >= filterNumber
            CollectionFilterDTO.FieldOperator.LTE -> number <= filterNumber
            else -> true
        }
    }

    /**
     * Only the first stored option is used. A null or empty filter value makes EQ and NEQ pass.
     */
    private fun checkSingleOptionMatch(content: List<SegmentDTO>?, filterValue: String?, operator: CollectionFilterDTO.FieldOperator?): Boolean {
        val selected = content?.toTablePropertyOptions()?.firstOrNull()

        return when (operator) {
            CollectionFilterDTO.FieldOperator.EQ -> filterValue.isNullOrEmpty() || filterValue == selected
            CollectionFilterDTO.FieldOperator.NEQ -> filterValue.isNullOrEmpty() || filterValue != selected
            CollectionFilterDTO.FieldOperator.IS_EMPTY -> selected == null
            CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY -> selected != null
            else -> true
        }
    }

    /**
     * IN means the cell's options include the filter option; NIN means they do not. Both pass when
     * the filter value is empty.
     */
    private fun checkMultiOptionMatch(content: List<SegmentDTO>?, filterValue: String?, operator: CollectionFilterDTO.FieldOperator?): Boolean {
        val selects = content?.toTablePropertyOptions() ?: emptyList()
        return when (operator) {
            CollectionFilterDTO.FieldOperator.IN -> filterValue.isNullOrEmpty() || selects.contains(filterValue)
            CollectionFilterDTO.FieldOperator.NIN -> filterValue.isNullOrEmpty() || !selects.contains(filterValue)
            CollectionFilterDTO.FieldOperator.IS_EMPTY -> selects.isEmpty()
            CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY -> selects.isNotEmpty()
            else -> true
        }
    }

    /**
     * Checks run in this order: emptiness operators, then a named relative range, then an absolute
     * "start,end" range for IN, then a single absolute date. date is the row's start in
     * milliseconds, and endDate is its optional end.
     */
    private fun checkDateMatch(date: Long?, endDate: Long?, filterValue: String?, operator: CollectionFilterDTO.FieldOperator?): Boolean {
        if (operator == CollectionFilterDTO.FieldOperator.IS_EMPTY) return date == null
        if (operator == CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY) return date != null

        val relativeDate = RelativeTimeRange.get(filterValue)
        if (relativeDate != null) {
            // With a relative filter, a row with no date passes only NEQ.
            if (date == null) return operator == CollectionFilterDTO.FieldOperator.NEQ
            return when (operator) {
                // IN requires both ends of the row's span inside the range, while EQ tests only
                // the start. GT and GTE use the row's end and LT and LTE its start. For example,
                // GT with LAST_WEEK passes a row whose end falls on or after this week's first
                // day.
                CollectionFilterDTO.FieldOperator.IN -> relativeDate.contains(date) && (endDate == null || relativeDate.contains(endDate))
                CollectionFilterDTO.FieldOperator.EQ -> relativeDate.contains(date)
                CollectionFilterDTO.FieldOperator.NEQ -> !relativeDate.contains(date)
                CollectionFilterDTO.FieldOperator.GT -> relativeDate.isAfterTime(endDate ?: date)
                CollectionFilterDTO.FieldOperator.LT -> relativeDate.isBeforeTime(date)
                CollectionFilterDTO.FieldOperator.GTE -> !relativeDate.isBeforeTime(endDate ?: date)
                CollectionFilterDTO.FieldOperator.LTE -> !relativeDate.isAfterTime(date)
                else -> true
            }
        }

        // An IN value that is not a valid range passes every row; a row with no date fails.
        if (operator == CollectionFilterDTO.FieldOperator.IN) {
            // 筛选为时间范围
            val range  = filterValue?.let { rangeDate ->
                rangeDate.parseDateRangeToSegmentPair()
            } ?: return true
            val (startSegment, endSegment) = range
            if (date == null) return false

            val fStart = date.getTimeItemStart(ONE_DAY_MILLIS)
            // A row without an end is treated as a one-day span at its start.
            val fEnd = endDate?.getTimeItemStart(ONE_DAY_MILLIS) ?: date.getTimeItemStart(ONE_DAY_MILLIS)

            val start = startSegment.toDateTimeInMillis()?.getTimeItemStart(ONE_DAY_MILLIS)
            val end = endSegment.toDateTimeInMillis()?.getTimeItemStart(ONE_DAY_MILLIS)
            // Bounds that do not convert to milliseconds, which can happen for the open MIN/MAX
            // sentinels, make the condition pass.
            if (start == null || end == null) return true
            // minOf and maxOf accept a reversed range. The whole row span, by day, must lie inside
            // the inclusive range.
            val dateRange = LongRange(minOf(start, end), maxOf(start, end))
            return fStart <= fEnd && fStart >= dateRange.first && fEnd <= dateRange.last
        }

        val filterSegment = filterValue?.toDateSegments()?.firstOrNull()
        val appliedFilter = filterSegment?.toDateTimeInMillis()
        // An unparseable single date passes only empty rows for EQ and only non-empty rows for
        // NEQ; every other operator passes.
        if (filterSegment == null || appliedFilter == null) return when (operator) {
            CollectionFilterDTO.FieldOperator.EQ -> date == null
            CollectionFilterDTO.FieldOperator.NEQ -> date != null
            else -> true
        }

        var timestamp = date
        var endTimestamp = endDate ?: date
        // A date-only filter compares whole days, so the row's times are reduced to day starts. A
        // datetime filter compares exact milliseconds.
        if (filterSegment.type == TextType.Date) {
            timestamp = timestamp?.getTimeItemStart(ONE_DAY_MILLIS)
            endTimestamp = endTimestamp?.getTimeItemStart(ONE_DAY_MILLIS) ?: timestamp
        }
        // A row with no date passes only NEQ.
        if (timestamp == null || endTimestamp == null) return operator == CollectionFilterDTO.FieldOperator.NEQ

        return when (operator) {
            // EQ, NEQ, LT and LTE use the row's start; GT and GTE use its end. For example, a row
            // spanning days 3 to 5 passes GT day 4 because its end, day 5, is later.
            CollectionFilterDTO.FieldOperator.EQ -> timestamp == appliedFilter
            CollectionFilterDTO.FieldOperator.NEQ -> timestamp != appliedFilter
            CollectionFilterDTO.FieldOperator.GT -> endTimestamp > appliedFilter
            CollectionFilterDTO.FieldOperator.LT -> timestamp < appliedFilter
            CollectionFilterDTO.FieldOperator.GTE -> endTimestamp >= appliedFilter
            CollectionFilterDTO.FieldOperator.LTE -> timestamp <= appliedFilter
            else -> true
        }
    }

    /**
     * 相对时间的显示名称，为空时使用默认文案
     */
    fun RelativeTimeRange?.getDisplayName(): String {
        // A null range falls back to a default resource label.
        return this?.displayName ?: getApplicationContext().getString(R.string.collectionviewfilter_kt_str_19)
    }

    /**
     * Only the emptiness operators are checked: IS_EMPTY means unchecked and IS_NOT_EMPTY means
     * checked. Every other operator passes.
     */
    private fun checkCheckboxMatch(checked: Boolean, filterValue: String?, operator: CollectionFilterDTO.FieldOperator?): Boolean {
        return when (operator) {
            CollectionFilterDTO.FieldOperator.IS_EMPTY -> !checked
            CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY -> checked
            else -> true
        }
    }

    /**
     * The filter value is one user id, tested for membership in the cell's users. An empty value
     * makes IN and NIN pass.
     */
    private fun checkPersonMatch(useridList: List<String>?, filterValue: String?, operator: CollectionFilterDTO.FieldOperator?): Boolean {
        return when (operator) {
            CollectionFilterDTO.FieldOperator.IN -> filterValue.isNullOrEmpty() || (useridList?.contains(filterValue) == true)
            CollectionFilterDTO.FieldOperator.NIN -> filterValue.isNullOrEmpty() || (useridList?.contains(filterValue) != true)
            CollectionFilterDTO.FieldOperator.IS_EMPTY -> useridList.isNullOrEmpty()
            CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY -> !useridList.isNullOrEmpty()
            else -> true
        }
    }
    private fun checkRelationMatch(content: List<SegmentDTO>?, filterValue: String?, operator: CollectionFilterDTO.FieldOperator?): Boolean {
        // Only PageUrl segments count as relations. The filter value may hold several ids: IN
        // needs any overlap, and NIN needs none.
        val relations = content?.filter { it.type == TextType.PageUrl } ?: emptyList()
        val filterIds = filterValue.filterValueToIds()
        when (operator) {
            CollectionFilterDTO.FieldOperator.IN -> {
                return if (filterIds.isNullOrEmpty()) {
                    true
                } else {
                    relations.indexOfFirst { it.uuid in filterIds } >= 0
                }
            }

            CollectionFilterDTO.FieldOperator.NIN -> {
                return if (filterIds.isNullOrEmpty()) {
                    true
                } else {
                    relations.indexOfFirst { it.uuid in filterIds } < 0
                }
            }

            CollectionFilterDTO.FieldOperator.IS_EMPTY -> {
                return relations.isEmpty()
            }

            CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY -> {
                return relations.isNotEmpty()
            }

            else -> {
                return true
            }
        }
    }

    /**
     * Evaluates a rollup condition. An invalid rollup configuration, or a missing property, target
     * rows, target table or target property, fails the row. For non-aggregated rollups, the
     * condition is applied to each target row.
     */
    private fun checkRollup(
        tableBlock: BlockDTO,
        rowBlock: BlockDTO,
        filter: CollectionFilterDTO,
        rollup: CollectionSchemaDTO
    ): Boolean {
        if (!rollup.isValidRollup()) {
            // 配置不合法，视为不满足
            return false
        }
        val propertyId = filter.property ?: run {
            // 变量为空，视为不满足
            return false
        }
        val filterValue = filter.value
        when (rollup.aggregation) {
            // 以属性计算
            null, AggregationAction.NONE, AggregationAction.SHOW_ORIGIN, AggregationAction.SHOW_UNIQUE -> {
                val targetBlocks = rowBlock.getRollupTargetBlocks(propertyId) ?: run {
                    // 聚合目标不存在，视为不满足
                    return false
                }
                val targetTable = tableBlock.getRollupTable(propertyId) ?: run {
                    // 聚合目标表不存在，视为不满足
                    return false
                }
                val targetProperty = rollup.targetProperty ?: run {
                    // 聚合属性不存在，视为不满足
                    return false
                }

                // The retargeted condition copies only the operator and value. Its property
                // becomes the rollup's target property in the target table.
                val inTargetFilter = CollectionFilterDTO().apply {
                    operator = filter.operator
                    property = targetProperty
                    value = filter.value
                }
                val targetSchemaProperty = targetTable.data?.schema?.get(targetProperty) ?: run {
                    // 聚合属性不存在，视为不满足
                    return false
                }
                // Recurses through checkFilter with the target table and schema, so a target
                // property that is itself a rollup is resolved the same way.
                val filterFun: (BlockDTO) -> Boolean = {
                    checkFilter(targetTable, it, inTargetFilter, targetSchemaProperty)
                }
                // For example, with targets [a, b] where only a matches: NONE fails, EVERY fails
                // and the default mode passes. With no targets, NONE and EVERY pass and the
                // default fails.
                return when (filter.mode) {
                    CollectionFilterDTO.Mode.NONE -> {
                        targetBlocks.isEmpty() || targetBlocks.none { filterFun(it) }
                    }

                    CollectionFilterDTO.Mode.EVERY -> {
                        targetBlocks.isEmpty() || targetBlocks.all { filterFun(it) }
                    }

                    else -> {
                        targetBlocks.isNotEmpty() && targetBlocks.any { filterFun(it) }
                    }
                }
            }

            // 以数字计算，与单个值计算一样
            AggregationAction.COUNT_ALL, AggregationAction.COUNT_VALUE, AggregationAction.COUNT_UNIQUE_VALUE, AggregationAction.COUNT_EMPTY, AggregationAction.COUNT_NOT_EMPTY,
            AggregationAction.PERCENT_EMPTY, AggregationAction.PERCENT_NOT_EMPTY, AggregationAction.CHECKED, AggregationAction.UNCHECKED, AggregationAction.PERCENT_CHECKED,
            AggregationAction.PERCENT_UNCHECKED, AggregationAction.SUM, AggregationAction.AVERAGE, AggregationAction.MAX, AggregationAction.MIN, AggregationAction.MEDIAN,
            AggregationAction.RANGE -> {
                // Numeric aggregations compare the value stored in the row's collectionProperties
                // under the rollup property; nothing is recomputed here.
                return checkNumberMatch(rowBlock.data?.collectionProperties?.get(propertyId), filterValue, filter.operator)
            }

            // 以时间计算，不筛选
            AggregationAction.EARLIEST_DATE, AggregationAction.LATEST_DATE, AggregationAction.DATE_RANGE -> {
                // Date aggregations never exclude a row.
                return true
            }
        }
    }

    /**
     * 转化筛选值
     */
    fun adaptFilterValue(tableBlock: BlockDTO, rowBlock: BlockDTO, filterGroup: ValidatedFilterGroup): Boolean {
        // Mirrors ValidatedFilterGroup.applyFilter, but each leaf goes through adaptSingleFilter,
        // which may write into rowBlock. An empty group returns true.
        if (filterGroup.filters.isEmpty()) {
            return true
        }
        // result starts as isAnd: true for AND groups and false for OR groups.
        var result = filterGroup.isAnd
        for (filter in filterGroup.filters) {
            val ok = when (filter) {
                is ValidatedFilterGroup -> {
                    adaptFilterValue(tableBlock, rowBlock, filter)
                }

                is ValidatedFilter -> {
                    adaptSingleFilter(tableBlock, rowBlock, filter.filter, filter.schema)
                }

                else -> true
            }
            // An OR group stops at the first child it can satisfy, so later children are neither
            // checked nor written. An AND group stops at its first failure, and writes already
            // made by earlier children stay in place. For example, AND [text ok, read-only fail]
            // leaves the text written and returns false.
            if (ok && !result) {
                return true
            } else if (!ok && result) {
                result = false
                break
            }
        }
        return result
    }

    /**
     * NIN, NEQ and IS_EMPTY return true without touching the row. Otherwise, a row that already
     * passes returns true, and a read-only property or one with existing content returns false.
     * Only an empty, editable property gets a value written.
     */
    private fun adaptSingleFilter(tableBlock: BlockDTO, rowBlock: BlockDTO, filter: CollectionFilterDTO, schema: CollectionSchemaDTO): Boolean {
        if (filter.operator == CollectionFilterDTO.FieldOperator.NIN ||
            filter.operator == CollectionFilterDTO.FieldOperator.NEQ ||
            filter.operator == CollectionFilterDTO.FieldOperator.IS_EMPTY) {
            // 这三种情况无法处理值
            return true
        }
        // 原本就满足了，不需要调整
        if (checkFilter(tableBlock, rowBlock, filter, schema)) {
            return true
        }
        // 只读属性无法改变
        if (schema.isReadOnly()) {
            return false
        }
        // 根据类型调整值
        val type = schema.type
        // Titles live in the block's own segments; other properties live in collectionProperties
        // under the filter's property id.
        val fieldValue = if (type == CollectionSchemaType.TITLE) {
            rowBlock.data?.segments
        } else {
            rowBlock.data?.collectionProperties?.get(filter.property)
        }?.toTextTitle()
        // 此属性已经有内容，无需调整
        if (!fieldValue.isNullOrEmpty()) {
            return false
        }

        var filterValue = filter.value?.trim()
        // The writer chosen here matches the storage location read above. A null property id
        // stores under the "" key.
        val onAdapted: (List<SegmentDTO>) -> Unit = if (type == CollectionSchemaType.TITLE) {
            {
                rowBlock.data?.segments = ListOrEmpty(it)
            }
        } else {
            {
                rowBlock.data?.collectionProperties?.put(filter.property ?: "", it.toMutableList())
            }
        }

        // Types without an adapter here, such as formula, rollup and the creation and update
        // timestamps, get null, so the method returns false.
        val adapter = when (type) {
            CollectionSchemaType.TEXT,CollectionSchemaType.TITLE -> {
                TextFilterValueAdapter(true, onAdapted)
            }

            CollectionSchemaType.NUMBER -> {
                NumberFilterValueAdapter(onAdapted)
            }

            CollectionSchemaType.SELECT,CollectionSchemaType.MULTI_SELECT -> {
                OptionFilterValueAdapter(schema.options ?: emptyList(), onAdapted)
            }

            CollectionSchemaType.DATETIME,CollectionSchemaType.DATE -> {
                DateFilterValueAdapter(onAdapted)
            }

            CollectionSchemaType.CHECKBOX -> {
                CheckboxFilterValueAdapter(onAdapted)
            }

            CollectionSchemaType.URL, CollectionSchemaType.PHONE, CollectionSchemaType.EMAIL -> {
                TextFilterValueAdapter(false, onAdapted)
            }

            CollectionSchemaType.PERSON, CollectionSchemaType.CREATED_BY, CollectionSchemaType.UPDATED_BY-> {
                // me 是表示当前登录用户的标识
                if (filterValue == "me") {
                    filterValue = UserProvider.getInstance().getLoginUserIdBlock()
                }
                PersonFilterValueAdapter(onAdapted)
            }

            CollectionSchemaType.RELATION -> {
                RelationFilterValueAdapter(onAdapted)
            }

            else -> {
                null
            }
        }
        // True only when the adapter reports success; a null adapter gives false.
        return adapter?.adapt(filter.operator, filterValue) == true
    }

    /**
     * adapt returns true when the condition counts as met after the call, either because onAdapted
     * wrote a value or because the filter value gives nothing to act on. It returns false when no
     * value can be written.
     */
    private interface FilterValueAdapter {
        fun adapt(operator: CollectionFilterDTO.FieldOperator?, filterValue: String?): Boolean
    }

    /**
     * 将筛选项的相对时间转换为固定时间
     */
    private class DateFilterValueAdapter(
        val onAdapted: (List<SegmentDTO>) -> Unit,
    ) : FilterValueAdapter {
        /**
         * Handles three kinds of filter value in order: a named relative range, an absolute
         * "start,end" range for IN, then a single date. Each writes one date-only or datetime
         * segment.
         */
        override fun adapt(operator: CollectionFilterDTO.FieldOperator?, filterValue: String?): Boolean {
            val relativeDate = RelativeTimeRange.get(filterValue)
            if (relativeDate != null) {
                // Each helper picks a day inside the relative range that satisfies the operator.
                // NEQ and any other operator, or a null pick, give false.
                val timestamp = when (operator) {
                    CollectionFilterDTO.FieldOperator.EQ -> adaptRelativeTimeIn(relativeDate)
                    CollectionFilterDTO.FieldOperator.IN -> adaptRelativeTimeIn(relativeDate)
                    CollectionFilterDTO.FieldOperator.GT -> adaptRelativeTimeGt(relativeDate)
                    CollectionFilterDTO.FieldOperator.LT -> adaptRelativeTimeLt(relativeDate)
                    CollectionFilterDTO.FieldOperator.GTE -> adaptRelativeTimeGte(relativeDate)
                    CollectionFilterDTO.FieldOperator.LTE -> adaptRelativeTimeLte(relativeDate)
                    else -> return false
                } ?: return false
                // Relative picks are always written as date-only segments.
                val segment = timestamp.toDateSegments(isDateTime = false) ?: return false
                onAdapted(segment)
                return true
            }

            if (operator == CollectionFilterDTO.FieldOperator.IN) {
                // 筛选为时间范围
                val range  = filterValue?.let { rangeDate ->
                    rangeDate.parseDateRangeToSegmentPair()
                } ?: return false
                val (startSegment, endSegment) = range
                val start = startSegment.toDateTimeInMillis()?.getTimeItemStart(ONE_DAY_MILLIS)
                val end = endSegment.toDateTimeInMillis()?.getTimeItemStart(ONE_DAY_MILLIS)
                if (start == null || end == null) return false
                val dateRange = LongRange(minOf(start, end), maxOf(start, end))

                // Writes today if it lies within the range, otherwise the nearer bound. For
                // example, with a range from day 10 to day 20 and today being day 25, day 20 is
                // written.
                var fc = System.currentTimeMillis().getTimeItemStart(ONE_DAY_MILLIS)
                if (fc > dateRange.last || dateRange.first > fc) {
                    fc = if (fc < dateRange.first) {
                        dateRange.first
                    } else {
                        dateRange.last
                    }
                }
                onAdapted(fc.toDateSegments(isDateTime = false))
                return true
            }

            val filterSegment = filterValue?.let { filterV ->
                filterV.toDateSegments()
            }?.firstOrNull() ?: return true
            var filterTimestamp = filterSegment.toDateTimeInMillis() ?: return true

            when (operator) {
                CollectionFilterDTO.FieldOperator.EQ, CollectionFilterDTO.FieldOperator.GTE, CollectionFilterDTO.FieldOperator.LTE -> {}
                CollectionFilterDTO.FieldOperator.GT -> {
                    // Strict operators shift by a fixed 24 hours so the written date satisfies
                    // them. For example, GT day 4 writes day 5, and LT day 4 writes day 3.
                    filterTimestamp += 24 * 3600 * 1000L
                }
                CollectionFilterDTO.FieldOperator.LT -> {
                    filterTimestamp -= 24 * 3600 * 1000L
                }
                else -> return false
            }
            // Keeps the datetime form when the filter value was a datetime, so the exact time
            // carries over.
            onAdapted(filterTimestamp.toDateSegments(isDateTime = filterSegment.type == TextType.DATETIME))
            return true
        }

        /**
         * Picks a day for IN or EQ. It is today if the range contains today. Otherwise it is the
         * last included day (end minus one day) for an open start or a past range. It is the first
         * day for an open end, a one-day range or a future range. For example, YESTERDAY yields
         * yesterday.
         */
        private fun adaptRelativeTimeIn(relativeTime: RelativeTimeRange): Long? {
            val nowOfDay = System.currentTimeMillis().getTimeItemStart(ONE_DAY_MILLIS)
            if (relativeTime.isContainTime(nowOfDay, nowOfDay)) {
                return nowOfDay
            }
            val range = relativeTime.getTimeRange(nowOfDay)
            return if (range.first == Long.MIN_VALUE) {
                range.last - ONE_DAY_MILLIS
            } else if (range.last == Long.MAX_VALUE) {
                range.first
            } else if (range.first + ONE_DAY_MILLIS == range.last) {
                range.first
            } else if (nowOfDay < range.first) {
                range.first
            } else if (nowOfDay >= range.last) {
                range.last - ONE_DAY_MILLIS
            } else {
                null
            }
        }

        /**
         * Picks a day for GT: today if today is already past the range. Otherwise it picks the
         * exclusive end, which isAfterTime accepts, or the start when the end is open. For
         * example, CURRENT_WEEK yields next week's first day.
         */
        private fun adaptRelativeTimeGt(relativeTime: RelativeTimeRange): Long? {
            val nowOfDay = System.currentTimeMillis().getTimeItemStart(ONE_DAY_MILLIS)
            if (relativeTime.isAfterTime(nowOfDay, nowOfDay)) {
                return nowOfDay
            }
            val range = relativeTime.getTimeRange(nowOfDay)
            return if (range.last == Long.MAX_VALUE) {
                range.first
            } else {
                range.last
            }
        }

        /**
         * Picks a day for LT: today if today is before the range start. Otherwise it picks the day
         * before the start, or the day before the end when the start is open.
         */
        private fun adaptRelativeTimeLt(relativeTime: RelativeTimeRange): Long? {
            val nowOfDay = System.currentTimeMillis().getTimeItemStart(ONE_DAY_MILLIS)
            if (relativeTime.isBeforeTime(nowOfDay, nowOfDay)) {
                return nowOfDay
            }
            val range = relativeTime.getTimeRange(nowOfDay)
            return if (range.first == Long.MIN_VALUE) {
                range.last - ONE_DAY_MILLIS
            } else  {
                range.first - ONE_DAY_MILLIS
            }
        }

        /**
         * Picks a day for GTE: today if today is not before the range. Otherwise the range lies
         * ahead, and it picks the range's last day, or its start when the end is open.
         */
        private fun adaptRelativeTimeGte(relativeTime: RelativeTimeRange): Long? {
            val nowOfDay = System.currentTimeMillis().getTimeItemStart(ONE_DAY_MILLIS)
            if (!relativeTime.isBeforeTime(nowOfDay, nowOfDay)) {
                return nowOfDay
            }
            val range = relativeTime.getTimeRange(nowOfDay)
            return if (range.last == Long.MAX_VALUE) {
                range.first
            } else {
                range.last - ONE_DAY_MILLIS
            }
        }

        /**
         * Picks a day for LTE: today if today is not past the range. Otherwise it picks the
         * range's first day, or the day before the end when the start is open.
         */
        private fun adaptRelativeTimeLte(relativeTime: RelativeTimeRange): Long? {
            val nowOfDay = System.currentTimeMillis().getTimeItemStart(ONE_DAY_MILLIS)
            if (!relativeTime.isAfterTime(nowOfDay, nowOfDay)) {
                return nowOfDay
            }
            val range = relativeTime.getTimeRange(nowOfDay)
            return if (range.first == Long.MIN_VALUE) {
                range.last - ONE_DAY_MILLIS
            } else  {
                range.first
            }
        }
    }

    /**
     * 将筛选项值转成文本
     */
    private class TextFilterValueAdapter(
        val toTextSegment: Boolean,
        val onAdapted: (List<SegmentDTO>) -> Unit,
    ) : FilterValueAdapter {
        /**
         * Only IN, EQ, STARTS_WITH and ENDS_WITH are satisfied by writing the filter value itself;
         * other operators return false. Title and text cells get text segments. URL, phone and
         * email cells get a single Url segment that carries the value.
         */
        override fun adapt(operator: CollectionFilterDTO.FieldOperator?, filterValue: String?): Boolean {
            if (operator != CollectionFilterDTO.FieldOperator.IN &&
                operator != CollectionFilterDTO.FieldOperator.EQ &&
                operator != CollectionFilterDTO.FieldOperator.STARTS_WITH &&
                operator != CollectionFilterDTO.FieldOperator.ENDS_WITH) {
                return false
            }
            val segment = if (toTextSegment) {
                (filterValue ?: "").toSegment()
            } else {
                mutableListOf(SegmentDTO().apply {
                    type = TextType.Url
                    url = filterValue
                })
            }
            onAdapted(segment)
            return true
        }
    }

    private class NumberFilterValueAdapter(
        val onAdapted: (List<SegmentDTO>) -> Unit,
    ) : FilterValueAdapter {
        /**
         * An unparseable value returns true without writing, except for IS_NOT_EMPTY, which needs
         * no value and uses 0.
         */
        override fun adapt(operator: CollectionFilterDTO.FieldOperator?, filterValue: String?): Boolean {
            val value = try {
                (filterValue ?: "").toDouble()
            } catch (e: Exception) {
                // 过滤值不为数字，直接跳过
                if (operator == CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY) 0.0 else return true
            }
            // Strict operators step by 1: GT 5 writes "6.0" and LT 5 writes "4.0". IS_NOT_EMPTY
            // writes "0". Any other operator returns false.
            val f = when (operator) {
                CollectionFilterDTO.FieldOperator.EQ -> value
                CollectionFilterDTO.FieldOperator.GT -> value + 1
                CollectionFilterDTO.FieldOperator.LT -> value - 1
                CollectionFilterDTO.FieldOperator.GTE -> value
                CollectionFilterDTO.FieldOperator.LTE -> value
                CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY -> 0
                else -> return false
            }
            onAdapted(f.toString().toSegment())
            return true
        }
    }

    private class RelationFilterValueAdapter(
        val onAdapted: (List<SegmentDTO>) -> Unit,
    ) : FilterValueAdapter {
        /**
         * Only IN can be satisfied. The first page referenced by the filter value becomes the
         * cell's single relation, and an empty list returns false.
         */
        override fun adapt(operator: CollectionFilterDTO.FieldOperator?, filterValue: String?): Boolean {
            if (operator != CollectionFilterDTO.FieldOperator.IN) {
                return false
            }
            val relations = filterValue.filterValueToPageSegments()
            if (relations.isEmpty()) {
                return false
            }
            onAdapted(relations.take(1).toMutableListOrCastList())
            return true
        }
    }

    private class CheckboxFilterValueAdapter(
        val onAdapted: (List<SegmentDTO>) -> Unit,
    ) : FilterValueAdapter {
        /**
         * Only IS_NOT_EMPTY can be satisfied, by writing a checked state.
         */
        override fun adapt(operator: CollectionFilterDTO.FieldOperator?, filterValue: String?): Boolean {
            if (operator != CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY) {
                return false
            }
            onAdapted(true.toCheckboxStateSegment())
            return true
        }
    }

    private class PersonFilterValueAdapter(
        val onAdapted: (List<SegmentDTO>) -> Unit,
    ) : FilterValueAdapter {
        /**
         * Only IN with a non-empty user id can be satisfied; that single user is written.
         */
        override fun adapt(operator: CollectionFilterDTO.FieldOperator?, filterValue: String?): Boolean {
            if (operator != CollectionFilterDTO.FieldOperator.IN || filterValue.isNullOrEmpty()) {
                return false
            }
            onAdapted(listOf(filterValue).toUserSegmentList())
            return true
        }
    }

    private class OptionFilterValueAdapter(
        val options: List<OptionDTO>,
        val onAdapted: (List<SegmentDTO>) -> Unit,
    ) : FilterValueAdapter {
        /**
         * The option is looked up by id and its value, rather than its id, is written, because
         * checkFilter compares option values. Only EQ and IN are handled.
         */
        override fun adapt(operator: CollectionFilterDTO.FieldOperator?, filterValue: String?): Boolean {
            val option = options.find { it.id == filterValue }?.value
            if (operator != CollectionFilterDTO.FieldOperator.EQ && operator != CollectionFilterDTO.FieldOperator.IN) {
                return false
            }
            onAdapted(option.toSegment())
            return true
        }
    }


    /**
     * One node of the validated tree. isAnd chooses AND or OR over the children, with
     * short-circuit evaluation.
     */
    class ValidatedFilterGroup(
        val filters: List<ICollectionViewFilter>,
        val isAnd: Boolean,
    ) : ICollectionViewFilter {

        override fun applyFilter(rowBlock: BlockDTO): Boolean {
            // An empty group passes every row.
            if (filters.isEmpty()) {
                return true
            }
            filters.forEach { filter ->
                val v = filter.applyFilter(rowBlock)
                if (v && !isAnd) {
                    // 当前筛选条件为或筛选，满足其中一个条件，整个条件都满足
                    return true
                } else if (!v && isAnd) {
                    // 当前筛选条件为与筛选，有一个不满足，整个条件都不满足
                    return false
                }
            }
            // Reached only when no child short-circuited. For AND, every child passed, so the
            // result is true; for OR, none did, so the result is false.
            return isAnd
        }
    }

    /**
     * One validated condition bound to its schema and table block, so applyFilter needs only the
     * row.
     */
    class ValidatedFilter(
        val filter: CollectionFilterDTO,
        val schema: CollectionSchemaDTO,
        val tableBlock: BlockDTO,
    ): ICollectionViewFilter {

        override fun applyFilter(rowBlock: BlockDTO): Boolean {
            return checkFilter(tableBlock, rowBlock, filter, schema)
        }
    }

    /**
     * Implemented by both the group and the single-condition node, so groups nest to any depth.
     */
    interface ICollectionViewFilter {
        fun applyFilter(rowBlock: BlockDTO): Boolean
    }
}
