/*
 * Splits a table view's row blocks into groups by one property and orders those groups.
 * getGroupItems reads the view's current group-by setting, resolves the property's real schema
 * type, clamps the group level and sort to what that type supports, and picks a GroupValueCal
 * strategy for the type. Each row's property value becomes one or more group keys; rows are
 * bucketed under those keys, matched against the view's saved groups, given display content,
 * sorted and marked for local visibility. The same strategies also hold the reverse step,
 * rewriting a row's value when it moves between groups, and the per-type comparators used by
 * sorting. The passed group-by object and saved group list are changed in place.
 */
package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getInlineRefBlock
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toCheckboxStateSegment
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUrlText
import android.project.com.editor_provider.model.toUserList
import android.project.com.editor_provider.model.toUserSegmentList

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.block.model.table.CollectionViewGroupBy
import com.next.space.block.model.table.GroupLevel
import com.next.space.block.model.table.GroupSortType
import com.next.space.cflow.arch.utils.PinyinComparator
import com.next.space.cflow.arch.utils.getDayInt
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableGroup
import com.next.space.cflow.table.bean.TableGroups
import com.next.space.cflow.table.repo.CollectionViewAggregations.toNumber
import com.next.space.cflow.table.ui.base.getCurrentGroupBy
import com.next.space.cflow.table.ui.base.getCurrentGroups
import com.next.space.cflow.table.ui.base.getRealSchemeType
import com.next.space.cflow.table.ui.base.getSupportedGroupLevels
import com.next.space.cflow.table.ui.base.getSupportedGroupSortTypes
import com.next.space.cflow.table.ui.base.isSupportGroupBy
import com.next.space.cflow.table.ui.base.toGroupResultType
import com.next.space.cflow.table.ui.base.toSpecialGroupValue
import com.next.space.cflow.table.ui.base.SpecialGroupValue
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.application.getApplicationContext
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId

import io.objectbox.Box

import java.util.Calendar

import kotlin.ranges.ClosedFloatingPointRange
import org.apache.commons.lang3.time.FastDateFormat

object CollectionViewGroupHandler {
    /**
     * Returns null when there is no group-by property, the schema is missing or unsupported, the
     * real type cannot be resolved, or no calculator exists for it. Besides building the result,
     * it writes into the view's settings: the group level, the sort, number bounds and date level
     * may be replaced, the group list gains an empty group and new groups, and loses groups that
     * belong to another property or type. The returned map iterates in display order.
     */
    fun getGroupItems(
        box:Box<BlockDTO>,
        tableBlock: BlockDTO,
        viewDTO: CollectionViewDTO,
        rowPageBlocks: List<BlockDTO>,
        isCollectionGroup :Boolean = false,
        isFullRowBlocks: Boolean = true,
    ): TableGroups? {
        val groupBy = viewDTO.getCurrentGroupBy(isCollectionGroup)
        val groupById = groupBy.property
        val groups = viewDTO.getCurrentGroups(isCollectionGroup)
        val schemas = tableBlock.data?.schema
        val schema = groupById?.let { schemas?.get(it) }
        if (groupById.isNullOrEmpty() || schema == null || !schema.isSupportGroupBy()) {
            return null
        }
        // The real type can differ from schema.type; saved groups must match both of them before
        // they are kept below.
        val realSchemaType = getComplexPropertyValueType(tableBlock, schema, groupById)
            ?: return null
        val supportedGroupLevels = realSchemaType.getSupportedGroupLevels()
        // realGroupBy is the same object as groupBy, not a copy, so the clamped level and sort
        // persist in the view settings and are what sortGroups reads at the end.
        val realGroupBy = groupBy
        if (supportedGroupLevels.isNotEmpty()) {
            // A saved level the type does not support, including null, is replaced by the first
            // supported level.
            if (!supportedGroupLevels.contains(realGroupBy.groupLevel)) {
                realGroupBy.groupLevel = supportedGroupLevels.first()
            }
        } else {
            // Types without levels get a null level, which for text and URL means grouping by the
            // full value rather than the first character.
            realGroupBy.groupLevel = null
        }
        val supportedGroupSortTypes = realSchemaType.getSupportedGroupSortTypes()
        if (supportedGroupSortTypes.isNotEmpty() && !supportedGroupSortTypes.contains(realGroupBy.sort)) {
            realGroupBy.sort = supportedGroupSortTypes.first()
        }
        // getGroupValueCal may fill in more defaults on realGroupBy, such as number bounds or the
        // date level.
        val groupValueCal = getGroupValueCal(realSchemaType, schema, realGroupBy)
            ?: return null
        // Insertion order is kept, so values with no saved group are later appended in the order
        // they were first met in rowPageBlocks.
        val rowGroupMap: MutableMap<String, MutableList<BlockDTO>> = LinkedHashMap()
        for (block in rowPageBlocks) {
            val propertyValues = block.getPropertyValues(
                tableBlock,
                groupById,
                schema,
            )
            // A null or empty key list puts the row under EMPTY_GROUP_VALUE; a list with several
            // keys puts the same block into several groups.
            val calGroupValues = groupValueCal.calGroupValue(propertyValues)
                ?.takeIf { it.isNotEmpty() } ?: listOf(EMPTY_GROUP_VALUE)
            for (groupValue in calGroupValues) {
                rowGroupMap.getOrPut(groupValue) { mutableListOf() }.add(block)
            }
        }
        // The hook runs before the empty-group check and before retainAll, so groups it seeds
        // (select options, checkbox yes/no) are matched like saved ones.
        groupValueCal.beforeInitialTableGroupsMap(groups, rowGroupMap)
        // An empty group is inserted at the front only when some row has no value and no saved
        // empty group exists for this property, schema type and real type.
        if (rowGroupMap[EMPTY_GROUP_VALUE]?.isNotEmpty() == true) {
            val emptyGroup = groups.find {
                val groupValue = it.value ?: EMPTY_GROUP_VALUE
                // A saved group with a null value counts as the empty group.
                groupValue == EMPTY_GROUP_VALUE && it.property == groupById && it.propertyType == schema.type && it.getRealSchemeType() == realSchemaType
            }
            if (emptyGroup == null) {
                groups.add(
                    index = 0,
                    element = createCollectionViewGroup(groupById, schema, realSchemaType)
                )
            }
        }
        val tableGroups = LinkedHashMap<String, TableGroup>()
        // Groups left from another property or type are dropped. Each kept group takes its rows
        // out of rowGroupMap with remove, so whatever stays in the map afterwards has no saved
        // group yet.
        groups.retainAll { group: CollectionViewGroup ->
            if (group.property != groupById || group.propertyType != schema.type || group.getRealSchemeType() != realSchemaType) {
                return@retainAll false
            }
            val groupValue = group.value ?: EMPTY_GROUP_VALUE
            val blocks = rowGroupMap.remove(groupValue).toMutableListOrCast()
            tableGroups[groupValue] = TableGroup(group, blocks).apply {
                this.groupValueCal = groupValueCal
            }
            return@retainAll true
        }
        // Each leftover value gets a fresh group that is added both to the result and to the
        // view's group list, so newly seen values become saved groups.
        for ((value, blocks) in rowGroupMap) {
            val tableGroup = TableGroup(
                createCollectionViewGroup(groupById, schema, realSchemaType).also { it.value = value },
                blocks
            ).apply {
                this.groupValueCal = groupValueCal
            }
            tableGroups[value] = tableGroup
            groups.add(tableGroup.group)
        }
        rowGroupMap.clear()

        // Display content must be filled in before sorting, because the default and relation
        // comparators read displayGroupContent.
        for ((value, group) in tableGroups) {
            group.displayGroupContent = groupValueCal.getDisplayGroupValue(box, tableBlock, value, group)
        }
        val sortGroups = sortGroups(groupBy, groupValueCal, tableGroups)
        // Visibility is computed only when the full row list was passed, since the empty-group
        // check depends on every row being counted.
        if (isFullRowBlocks) {
            getCollectionViewGroupLocalVisible(groupBy, sortGroups.values)
        }
        return TableGroups(
            groupBy = groupBy,
            schema = schema,
            realType = realSchemaType,
            groupValueCal = groupValueCal,
            groupMap = sortGroups
        )
    }

    /**
     * Builds a visible group for the property with its schema type and result type; value is left
     * unset, which getGroupItems reads as the empty group unless the caller sets it.
     */
    fun createCollectionViewGroup(
        groupById: String,
        schema: CollectionSchemaDTO,
        realSchemaType: CollectionSchemaType
    ) = CollectionViewGroup().apply {
        this.property = groupById
        this.propertyType = schema.type
        this.resultType = realSchemaType.toGroupResultType()
        this.visible = true
    }

    /**
     * Returns null for any type not listed, which makes getGroupItems return null and the public
     * sortGroups return its input unchanged. For NUMBER and DATE it also writes defaults back into
     * realGroupBy.
     */
    fun getGroupValueCal(
        realSchemaType: CollectionSchemaType,
        schema: CollectionSchemaDTO,
        realGroupBy: CollectionViewGroupBy
    ): GroupValueCal? = when (realSchemaType) {
        CollectionSchemaType.SELECT, CollectionSchemaType.MULTI_SELECT -> SelectGroupValueCal(
            groupById = realGroupBy.property ?: "",
            schema = schema,
            realSchemaType = realSchemaType
        )

        // With the ALPHABET_PREFIX level the key is only the first character of the title.
        CollectionSchemaType.TITLE, CollectionSchemaType.TEXT -> TextGroupValueCal(
            groupByFirstChar = realGroupBy.groupLevel == GroupLevel.ALPHABET_PREFIX
        )

        CollectionSchemaType.URL, CollectionSchemaType.EMAIL, CollectionSchemaType.PHONE -> UrlGroupValueCal(
            groupByFirstChar = realGroupBy.groupLevel == GroupLevel.ALPHABET_PREFIX
        )

        // Missing bounds default to 0, 1000 and 100, giving buckets such as "0,100" up to
        // "900,1000".
        CollectionSchemaType.NUMBER -> {
            if (realGroupBy.start == null) {
                realGroupBy.start = 0.0
            }
            if (realGroupBy.end == null) {
                realGroupBy.end = 1000.0
            }
            if (realGroupBy.size == null) {
                realGroupBy.size = 100.0
            }
            NumberGroupValueCal(
                start = realGroupBy.start!!,
                end = realGroupBy.end!!,
                size = realGroupBy.size!!
            )
        }

        // All three person types share one stateless object.
        CollectionSchemaType.PERSON, CollectionSchemaType.CREATED_BY, CollectionSchemaType.UPDATED_BY -> PersonGroupValueCal

        CollectionSchemaType.DATE, CollectionSchemaType.DATETIME, CollectionSchemaType.CREATED_AT, CollectionSchemaType.UPDATED_AT -> {
            // Any level other than the five date levels, including null, becomes RELATIVE and is
            // stored back into the settings.
            val validGroupLevel = if (realGroupBy.groupLevel == GroupLevel.RELATIVE
                || realGroupBy.groupLevel == GroupLevel.DAY
                || realGroupBy.groupLevel == GroupLevel.WEEK
                || realGroupBy.groupLevel == GroupLevel.MONTH
                || realGroupBy.groupLevel == GroupLevel.YEAR
            ) {
                realGroupBy.groupLevel!!
            } else {
                GroupLevel.RELATIVE
            }.also {
                realGroupBy.groupLevel = it
            }
            DateGroupValueCal(validGroupLevel)
        }

        CollectionSchemaType.CHECKBOX -> CheckboxGroupValueCal(
            groupById = realGroupBy.property ?: "",
            schema = schema
        )

        CollectionSchemaType.RELATION -> RelationGroupValueCal(
            groupById = realGroupBy.property ?: "",
            schema = schema
        )

        else -> null
    }

    /**
     * Stores a per-session visibility flag without touching the saved visible flag. A group hidden
     * by the user stays hidden; with hideEmptyGroups on, a group whose emptyHidden is not
     * explicitly false shows only if it has rows; every other group shows.
     */
    fun getCollectionViewGroupLocalVisible(
        groupBy: CollectionViewGroupBy,
        groups: Collection<TableGroup>){
        val hideEmptyGroups = groupBy.hideEmptyGroups == true
        for (tableGroup in groups) {
            val group = tableGroup.group
            val blocks = tableGroup.blocks
            val memoryVisible = if (group.visible == false) false
            else if (hideEmptyGroups && group.emptyHidden != false) {
                blocks.isNotEmpty()
            } else {
                true
            }
            group._localMemoryVisible = memoryVisible
        }
    }

    /**
     * Re-derives the schema, real type and calculator from tableBlock so callers can re-sort an
     * existing map. The input map comes back unchanged when there is no property, no schema or no
     * calculator; getGroupValueCal can still write defaults into groupBy.
     */
    fun sortGroups(
        tableBlock: BlockDTO,
        groupBy: CollectionViewGroupBy,
        tableGroups: Map<String, TableGroup>,
    ): Map<String, TableGroup> {
        val groupById = groupBy.property
        val schemas = tableBlock.data?.schema
        val schema = groupById?.let { schemas?.get(it) }
        if (groupById.isNullOrEmpty() || schema == null) {
            return tableGroups
        }
        val realSchemaType = getComplexPropertyValueType(tableBlock, schema, groupById)
        return getGroupValueCal(realSchemaType!!, schema, groupBy)
            ?.let { sortGroups(groupBy, it, tableGroups) } ?: tableGroups
    }

    private fun sortGroups(
        groupBy: CollectionViewGroupBy,
        groupValueCal: GroupValueCal,
        tableGroups: Map<String, TableGroup>
    ): Map<String, TableGroup> {
        // With no sort or a manual sort the map order stays as built: saved group order, then
        // newly seen values in first-seen order.
        if (groupBy.sort == null || groupBy.sort == GroupSortType.MANUAL) {
            return tableGroups
        }
        // Every sort other than ASCENDING that reaches here is treated as descending.
        val asc = groupBy.sort == GroupSortType.ASCENDING
        val comparator = groupValueCal.getComparator(tableGroups)
        // The empty key is checked before the direction is applied, so the no-value group comes
        // first in both directions; for example descending over "", "a", "b" gives "", "b", "a".
        fun compare(a: String, b: String) = when {
            a == b -> 0
            a.isEmpty() -> -1
            b.isEmpty() -> 1
            else -> {
                val r = comparator.compare(a, b)
                if (asc) r else -r
            }
        }
        // The sorted keys are copied into a new LinkedHashMap so that iterating the result follows
        // the sorted order.
        val sortedGroup = tableGroups.keys
            .sortedWith { a, b -> compare(a, b) }
            .associateWithTo(LinkedHashMap(tableGroups.size)) {
                tableGroups[it]!!
            }
        return sortedGroup
    }

    /**
     * Per-type strategy used throughout grouping: calGroupValue turns a row's property segments
     * into group keys, updateGroupValue rewrites those segments when a row moves from one group to
     * another, getComparator orders keys, getDisplayGroupValue builds what a group header shows,
     * and beforeInitialTableGroupsMap can seed groups before rows are matched.
     */
    interface GroupValueCal {
        fun calGroupValue(content: List<SegmentDTO>?): List<String>?
        fun updateGroupValueReal(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            // By default a move leaves the content as it is.
            return content ?: emptyList()
        }

        fun getComparator(tableGroupMap: Map<String, TableGroup>): Comparator<String> {
            // Compares the titles of the display content, so displayGroupContent must already be
            // set; a key missing from the map compares as a null title.
            val titles = tableGroupMap.mapValues { it.value.displayGroupContent.toTitle() }
            return Comparator { o1, o2 ->
                PinyinComparator.compare(titles[o1], titles[o2])
            }
        }

        fun beforeInitialTableGroupsMap(
            groups: MutableList<CollectionViewGroup>,
            rowBlocksGroupMap: MutableMap<String, MutableList<BlockDTO>>
        ) {
        }

        /**
         * True only when the content already yields groupValue among its keys.
         */
        fun isMatchedNotEmptyGroup(groupValue: String, content: List<SegmentDTO>?) =
            calGroupValue(content)?.contains(groupValue) == true

        /**
         * Moving a row out of the empty group into a group it already matches returns the content
         * unchanged; every other move is delegated to updateGroupValueReal.
         */
        fun updateGroupValue(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            if (oldGroupValue == EMPTY_GROUP_VALUE) {
                if (isMatchedNotEmptyGroup(newGroupValue, content)) {
                    return content ?: emptyList()
                }
            }
            return updateGroupValueReal(content, oldGroupValue, newGroupValue)
        }

        fun getDisplayGroupValue(
            box:Box<BlockDTO>,
            tableBlock: BlockDTO,
            groupValue: String,
            tableGroup: TableGroup
        ): List<SegmentDTO> {
            return groupValue.toSegment()
        }
    }

    /**
     * Groups by select or multi-select options. Only values that exist among the schema's options
     * count as keys.
     */
    private class SelectGroupValueCal(
        val groupById: String,
        val schema: CollectionSchemaDTO,
        val realSchemaType: CollectionSchemaType
    ) : GroupValueCal {
        /**
         * Option values from the schema; options without a value are left out.
         */
        val options = schema.options?.mapNotNull { it.value }?.toSet() ?: emptySet()
        val isSingleSelect = realSchemaType == CollectionSchemaType.SELECT

        /**
         * With options A and B and a row holding C, A and B, a multi-select gives keys A and B,
         * while a single select keeps only A. A row with none of the known options ends up in the
         * empty group.
         */
        override fun calGroupValue(content: List<SegmentDTO>?): List<String>? {
            val cs = content ?: return null
            val values = cs.toTablePropertyOptions() ?: return null
            return values
                .filter { options.contains(it) }
                .let { if (isSingleSelect) it.take(1) else it }
        }

        override fun updateGroupValueReal(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            if (oldGroupValue == EMPTY_GROUP_VALUE) {
                if (isMatchedNotEmptyGroup(newGroupValue, content)) {
                    return content ?: emptyList()
                }
                // For a single select the moved row's whole value is replaced by the new option.
                if (isSingleSelect) {
                    return newGroupValue.toSegment()
                }
                // For a multi-select the new option is added to the existing ones; the set drops a
                // duplicate, and an empty new value leaves the content unchanged.
                if (newGroupValue.isNotEmpty()) {
                    return (content ?: emptyList()).toTablePropertyOptions()
                        .toMutableSet()
                        .apply { add(newGroupValue) }
                        .joinToString(",")
                        .toSegment()
                }
                return content ?: emptyList()
            }
            // trim is only used for the comparison, so the replaced entry loses its spacing while
            // the other entries keep theirs: "A, Do" with old "Do" and new "X" becomes "A,X".
            return content.toMutableListOrCast(true).apply {
                for (segment in this) {
                    // Only the whole old option is replaced; other options that contain its text
                    // (e.g. "Done" next to "Do") stay as they are.
                    segment.text = segment.text.split(",").joinToString(",") { if (it.trim() == oldGroupValue) newGroupValue else it }
                }
            }
        }

        /**
         * Seeds one group per non-empty option, in schema order, only when the view has no groups
         * at all; after that, an option gets a group only once a row uses it.
         */
        override fun beforeInitialTableGroupsMap(
            groups: MutableList<CollectionViewGroup>,
            rowBlocksGroupMap: MutableMap<String, MutableList<BlockDTO>>
        ) {
            if (groups.isEmpty()) {
                for (option in this.options) {
                    if (option.isNotEmpty()) {
                        CollectionViewGroupHandler.createCollectionViewGroup(groupById, schema, realSchemaType).apply {
                            this.value = option
                        }.let { groups.add(it) }
                    }
                }
            }
        }
    }

    private class TextGroupValueCal(
        val groupByFirstChar: Boolean
    ) : GroupValueCal {

        /**
         * An empty title gives the key "", so such a row lands in the empty group even when
         * grouping by first character.
         */
        override fun calGroupValue(content: List<SegmentDTO>?): List<String>? {
            val text = content?.toTitle()
                ?: return null
            return listOf(if (groupByFirstChar) text.take(1) else text)
        }

        override fun updateGroupValueReal(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            if (oldGroupValue == EMPTY_GROUP_VALUE) {
                if (isMatchedNotEmptyGroup(newGroupValue, content)) {
                    return content ?: emptyList()
                }
                return newGroupValue.toSegment()
            }
            // The content is flattened to its title and every occurrence of the old key in that
            // text is replaced, giving a new single text value.
            return content.toTitle().replace(oldGroupValue, newGroupValue).toSegment()
        }
    }

    /**
     * Groups numbers into fixed-width buckets between start and end; a bucket key is its lower and
     * upper bound joined by NUMBER_SEP.
     */
    private class NumberGroupValueCal(
        start: Double,
        end: Double,
        val size: Double,
    ) : GroupValueCal {
        /**
         * When start is greater than end the range is empty and every number falls into the
         * out-of-range group.
         */
        val range: ClosedFloatingPointRange<Double> = start..end

        override fun calGroupValue(content: List<SegmentDTO>?): List<String>? {
            // Content that is not a number yields null, so the row lands in the empty group.
            val number = content.toNumber()?.toDouble() ?: return null
            if (range.isEmpty() || !range.contains(number)) {
                return listOf(SpecialGroupValue.NUMBER_OUT_OF_RANGE.value)
            }
            // Bucket start is found by flooring the offset in whole sizes: with start 0 and size
            // 100, the number 250 gives 2 buckets, so 200, and the key is "200,300". The end is
            // capped at the range end, so with end 1000 the number 1000 gets its own key
            // "1000,1000".
            val groupStart = ((number - range.start) / size).toInt() * size + range.start
            val groupEnd = (groupStart + size).coerceAtMost(range.endInclusive)
            return listOf("${NumberFormatUtils.getNumberTextDefault(groupStart)}${NUMBER_SEP}${NumberFormatUtils.getNumberTextDefault(groupEnd)}")
        }

        override fun updateGroupValueReal(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            // The moved row takes the lower bound of the new bucket. When that part is not a
            // number, end plus one is used, which lies outside the range, so the row then falls
            // into the out-of-range group.
            val newValue = newGroupValue.split(NUMBER_SEP)[0].toDoubleOrNull()
                ?: run { range.endInclusive + 1 }
            return NumberFormatUtils.getNumberTextDefault(newValue).toSegment()
        }

        override fun getComparator(tableGroupMap: Map<String, TableGroup>): Comparator<String> {
            // Keys are ordered by lower bound; keys without a numeric lower bound sort as
            // Double.MAX_VALUE, after every bucket in ascending order.
            return Comparator { o1, o2 ->
                val n1 = o1.split(NUMBER_SEP)[0].toDoubleOrNull() ?: Double.MAX_VALUE
                val n2 = o2.split(NUMBER_SEP)[0].toDoubleOrNull() ?: Double.MAX_VALUE
                n1.compareTo(n2)
            }
        }

        override fun getDisplayGroupValue(
            box:Box<BlockDTO>,
            tableBlock: BlockDTO,
            groupValue: String,
            tableGroup: TableGroup
        ): List<SegmentDTO> {
            if (groupValue == SpecialGroupValue.NUMBER_OUT_OF_RANGE.value) {
                return SpecialGroupValue.NUMBER_OUT_OF_RANGE.toString().toSegment()
            }
            // The two bounds are shown joined by a localized separator string rather than
            // NUMBER_SEP.
            return groupValue
                .split(NUMBER_SEP)
                .take(2)
                .joinToString(getApplicationContext().getString(R.string.collectionviewgrouphandler_kt_str_3))
                .toSegment()
        }
    }

    private class UrlGroupValueCal(
        val groupByFirstChar: Boolean
    ) : GroupValueCal {
        override fun calGroupValue(content: List<SegmentDTO>?): List<String>? {
            // URL, email and phone values are keyed by the text from toUrlText; first-character
            // grouping works as for text.
            val text = content?.toUrlText()
                ?: return null
            return listOf(if (groupByFirstChar) text.take(1) else text)
        }

        override fun updateGroupValueReal(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            if (oldGroupValue == EMPTY_GROUP_VALUE) {
                if (isMatchedNotEmptyGroup(newGroupValue, content)) {
                    return content ?: emptyList()
                }
                // Moving out of the empty group gives a single URL segment holding the new value.
                return SegmentDTO().apply {
                    this.type = TextType.Url
                    this.url = newGroupValue
                }.let { mutableListOf(it) }
            }
            // The old key is replaced in every segment that carries a URL; when none does, the
            // flattened text is rewritten instead.
            val segments = content.toMutableListOrCast(true)
            var updated = false
            for (segment in segments) {
                if (!segment.url.isNullOrEmpty()) {
                    segment.url = segment.url?.replace(oldGroupValue, newGroupValue)
                    updated = true
                }
            }
            if (!updated) {
                return content.toTextTitle().replace(oldGroupValue, newGroupValue).toSegment()
            }
            return segments
        }
    }

    /**
     * Groups dates either relative to today or by day, week, month or year. Interval keys are the
     * period's start formatted as yyyy/MM/dd.
     */
    private class DateGroupValueCal(
        val groupLevel: GroupLevel
    ) : GroupValueCal {
        /**
         * Captured when the calculator is built, so relative keys are measured from that moment,
         * not from each call.
         */
        val now = System.currentTimeMillis()
        val nowDays: Int = now.getDayInt()
        /**
         * Display pattern per level, read from string resources; a relative key does not go
         * through this pattern when displayed.
         */
        val dateDisplayFormat = when (groupLevel) {
            GroupLevel.DAY, GroupLevel.WEEK -> FastDateFormat.getInstance(
                getApplicationContext().getString(
                    R.string.date_format
                )
            )

            GroupLevel.MONTH -> FastDateFormat.getInstance(
                getApplicationContext().getString(
                    R.string.collectionviewgrouphandler_kt_str_1
                )
            )

            GroupLevel.YEAR -> FastDateFormat.getInstance(
                getApplicationContext().getString(
                    R.string.collectionviewgrouphandler_kt_str_2
                )
            )

            else -> FULL_DATE_FORMAT
        }

        //周起始日为周一
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
        }

        override fun calGroupValue(content: List<SegmentDTO>?): List<String>? {
            // The first segment that yields a time is used; content with no such segment gives
            // null and the empty group.
            val timeMillis = content?.firstNotNullOfOrNull { segment ->
                segment.toDateTimeInMillis()
            } ?: return null
            return listOf(
                when (groupLevel) {
                    GroupLevel.RELATIVE -> getRelativeGroup(timeMillis)
                    else -> getIntervalGroup(timeMillis)
                }
            )
        }

        override fun getDisplayGroupValue(
            box:Box<BlockDTO>,
            tableBlock: BlockDTO,
            groupValue: String,
            tableGroup: TableGroup
        ): List<SegmentDTO> {
            val text = when (groupLevel) {
                // Relative keys are shown through SpecialGroupValue's text rather than as a date.
                GroupLevel.RELATIVE -> groupValue.toSpecialGroupValue().toString()
                else -> {
                    var displayValue = groupValue
                    try {
                        // A key that fails to parse is shown as the raw key, since the exception
                        // is ignored and displayValue keeps its first value.
                        val time = FULL_DATE_FORMAT.parse(groupValue).time
                        when (groupLevel) {
                            GroupLevel.DAY, GroupLevel.MONTH, GroupLevel.YEAR -> {
                                displayValue = dateDisplayFormat.format(time)
                            }

                            GroupLevel.WEEK -> {
                                //周日为一周的结束
                                calendar.timeInMillis = time
                                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                                val weekEnd = calendar.timeInMillis
                                displayValue = dateDisplayFormat.format(time) + " - " + dateDisplayFormat.format(weekEnd)
                            }

                            else -> {}
                        }
                    } catch (e: Exception) {
                    }
                    displayValue
                }
            }
            return text.toSegment()
        }

        override fun updateGroupValueReal(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            // A relative key becomes today plus its day offset, keeping the current time of day;
            // an interval key becomes midnight of its start day.
            val time = if (groupLevel == GroupLevel.RELATIVE) {
                val days = SpecialGroupValue(newGroupValue).toRelativeDayBetween()
                Calendar.getInstance().apply {
                    add(Calendar.DAY_OF_MONTH, days)
                }.timeInMillis
            } else {
                try {
                    FULL_DATE_FORMAT.parse(newGroupValue).time
                } catch (e: Exception) {
                    // An interval key that cannot be parsed clears the row's date by returning no
                    // segments.
                    return emptyList()
                }
            }
            return time.toDateSegments(false)
        }

        private fun getRelativeGroup(time: Long): String {
            // Both times are reduced to day numbers first, so a row dated yesterday gives -1
            // whatever its time of day.
            val days = time.getDayInt() - nowDays
            return SpecialGroupValue.getRelativeDateValue(days).value
        }

        private fun getIntervalGroup(time: Long): String {
            val time = when (groupLevel) {
                GroupLevel.DAY -> time
                GroupLevel.WEEK -> {
                    // The calendar instance is shared by both week computations, so timeInMillis
                    // is always set before changing the day of week.
                    calendar.timeInMillis = time
                    // Moves to the Monday of the same week; a Sunday maps back to the Monday six
                    // days earlier.
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    calendar.timeInMillis
                }

                GroupLevel.MONTH -> {
                    // Formatting with the month or year display pattern and parsing it back drops
                    // every field that the pattern does not contain.
                    dateDisplayFormat.parse(dateDisplayFormat.format(time)).time
                }

                GroupLevel.YEAR -> dateDisplayFormat.parse(dateDisplayFormat.format(time)).time
                else -> return EMPTY_GROUP_VALUE
            }
            // Only the day is kept in the key, so rows anywhere in the same period share one key.
            return FULL_DATE_FORMAT.format(time)
        }

        override fun getComparator(tableGroupMap: Map<String, TableGroup>): Comparator<String> {
            // Relative keys are ordered by their day offset; interval keys compare as strings,
            // which for yyyy/MM/dd follows date order.
            return if (groupLevel == GroupLevel.RELATIVE) {
                Comparator { o1, o2 ->
                    SpecialGroupValue(o1).toRelativeDayBetween().compareTo(SpecialGroupValue(o2).toRelativeDayBetween())
                }
            } else {
                Comparator { o1, o2 ->
                    o1.compareTo(o2)
                }
            }
        }
    }

    private object PersonGroupValueCal : GroupValueCal {
        override fun calGroupValue(content: List<SegmentDTO>?): List<String>? {
            // Keys are user ids; a row with several users joins several groups, and null content
            // gives the empty group.
            return content?.toUserList()
        }

        override fun updateGroupValueReal(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            // An empty old value means the row comes from the empty group, the same test as
            // EMPTY_GROUP_VALUE.
            if (oldGroupValue.isEmpty()) {
                if (isMatchedNotEmptyGroup(newGroupValue, content)) {
                    return content ?: emptyList()
                }
                // A user segment for the new id is appended, keeping any users already present.
                return content.toMutableListOrCast(true).apply {
                    this += listOf(newGroupValue).toUserSegmentList()
                }
            } else {
                // Only USER segments are rewritten; the old id is replaced as a substring of each
                // uuid.
                return content.toMutableListOrCast(true).apply {
                    for (segment in this) {
                        if (segment.type == TextType.USER) {
                            segment.uuid = segment.uuid?.replace(oldGroupValue, newGroupValue)
                        }
                    }
                }
            }
        }

        override fun getComparator(tableGroupMap: Map<String, TableGroup>): Comparator<String> {
            // Each key's display name is fetched once, with a blocking user lookup, before
            // sorting; a user that is not found compares as a null name.
            return tableGroupMap.keys.associateWithTo(mutableMapOf()) { key ->
                UserProvider.getInstance().getUserBlocking(key)?.getDisplayName()?.generalName
            }.let { Comparator { o1, o2 -> PinyinComparator.compare(it[o1], it[o2]) } }
        }

        override fun getDisplayGroupValue(
            box:Box<BlockDTO>,
            tableBlock: BlockDTO,
            groupValue: String,
            tableGroup: TableGroup
        ): List<SegmentDTO> {
            // The user fetched by id is kept on the segment's memoryTag for display; a segment
            // without a uuid is looked up with an empty id.
            return listOf(groupValue).toUserSegmentList().onEach { segment ->
                segment.memoryTag = UserProvider.getInstance().getUserBlocking(segment.uuid ?: "")
            }
        }

    }

    private class CheckboxGroupValueCal(
        val groupById: String,
        val schema: CollectionSchemaDTO,
    ) : GroupValueCal {
        override fun calGroupValue(content: List<SegmentDTO>?): List<String>? {
            // Always exactly one key, yes or no, so checkbox rows never fall into the empty group.
            return listOf(if (content.toCheckboxState()) SpecialGroupValue.CHECKBOX_YES.value else SpecialGroupValue.CHECKBOX_NO.value)
        }

        override fun getDisplayGroupValue(
            box:Box<BlockDTO>,
            tableBlock: BlockDTO,
            groupValue: String,
            tableGroup: TableGroup
        ): List<SegmentDTO> {
            // The header shows a checkbox state, checked only for the yes key.
            return (SpecialGroupValue.CHECKBOX_YES.value == groupValue).toCheckboxStateSegment()
        }

        override fun updateGroupValueReal(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            return (newGroupValue == SpecialGroupValue.CHECKBOX_YES.value).toCheckboxStateSegment()
        }

        /**
         * Removes every group that is not yes or no, including a saved empty group, then appends a
         * yes group and a no group if they are absent.
         */
        override fun beforeInitialTableGroupsMap(
            groups: MutableList<CollectionViewGroup>,
            rowBlocksGroupMap: MutableMap<String, MutableList<BlockDTO>>
        ) {
            var yesGroup = false
            var noGroup = false
            groups.retainAll {
                val keep = it.value == SpecialGroupValue.CHECKBOX_YES.value
                yesGroup = yesGroup || keep
                val keep2 = it.value == SpecialGroupValue.CHECKBOX_NO.value
                noGroup = noGroup || keep2
                keep || keep2
            }
            if (!yesGroup) {
                CollectionViewGroupHandler.createCollectionViewGroup(groupById, schema, CollectionSchemaType.CHECKBOX).apply {
                    this.value = SpecialGroupValue.CHECKBOX_YES.value
                }.let { groups.add(it) }
            }
            if (!noGroup) {
                CollectionViewGroupHandler.createCollectionViewGroup(groupById, schema, CollectionSchemaType.CHECKBOX).apply {
                    this.value = SpecialGroupValue.CHECKBOX_NO.value
                }.let { groups.add(it) }
            }
        }
    }

    private class RelationGroupValueCal(
        val groupById: String,
        val schema: CollectionSchemaDTO,
    ) : GroupValueCal {
        override fun calGroupValue(content: List<SegmentDTO>?): List<String>? {
            // Each segment with a non-empty uuid adds that uuid as a key, so a row linking several
            // pages joins several groups.
            return content?.mapNotNullTo(mutableListOf()) { it.uuid.takeUnless { uuid -> uuid.isNullOrEmpty() } }
        }

        override fun updateGroupValueReal(
            content: List<SegmentDTO>?,
            oldGroupValue: String,
            newGroupValue: String
        ): List<SegmentDTO> {
            if (oldGroupValue.isEmpty()) {
                if (isMatchedNotEmptyGroup(newGroupValue, content)) {
                    return content ?: emptyList()
                }
                return content.toMutableListOrCast(true).apply {
                    // An inline page reference for the new uuid is appended after any existing
                    // links.
                    this += BlockDTO().apply { this.uuid = newGroupValue }.toInlineRefPageSegment()
                }
            } else {
                return content.toMutableListOrCast(true).apply {
                    for (segment in this) {
                        // Only PageUrl segments are rewritten; the old uuid is replaced as a
                        // substring.
                        if (segment.type == TextType.PageUrl) {
                            segment.uuid = segment.uuid?.replace(oldGroupValue, newGroupValue)
                        }
                    }
                }
            }
        }

        override fun getComparator(tableGroupMap: Map<String, TableGroup>): Comparator<String> {
            // Keys are mapped to the title of the first inline-reference block in each group's
            // display content; a missing title compares as an empty string.
            return tableGroupMap.values.associateTo(LinkedHashMap()) { tableGroup ->
                (tableGroup.group.value ?: "") to
                    (tableGroup.displayGroupContent.firstNotNullOfOrNull { it.getInlineRefBlock()?.title } ?: "")
            }.let { Comparator { o1, o2 -> PinyinComparator.compare(it[o1], it[o2]) } }
        }

        override fun getDisplayGroupValue(
            box:Box<BlockDTO>,
            tableBlock: BlockDTO,
            groupValue: String,
            tableGroup: TableGroup
        ): List<SegmentDTO> {
            // Prefers the matching segment already stored on one of this group's rows, so no
            // lookup is needed. Otherwise the block is loaded from box by id, and an empty
            // BlockDTO is used when it is not found.
            var groupValueSegment: SegmentDTO? = null
            groupLoop@for (rowBlock in tableGroup.blocks) {
                for (segment in rowBlock.getPropertyValues(
                    tableBlock,
                    groupById,
                    schema,
                ) ?: continue) {
                    if (segment.uuid == groupValue) {
                        groupValueSegment = segment
                        break@groupLoop
                    }
                }
            }
            return listOf(groupValueSegment ?: (box.getSafe(groupValue.toObjectBoxId()) ?: BlockDTO()).toInlineRefPageSegment())
        }
    }

    /**
     * Key for rows with no value; a saved group with a null value is treated as having this key.
     */
    private const val EMPTY_GROUP_VALUE = ""
    /**
     * Format of interval date keys; also the display pattern for the relative level.
     */
    private val FULL_DATE_FORMAT = FastDateFormat.getInstance("yyyy/MM/dd")
    /**
     * Separates the lower and upper bound in number bucket keys.
     */
    private const val NUMBER_SEP = ","
}
