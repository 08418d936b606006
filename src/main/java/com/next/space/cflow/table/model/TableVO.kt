/*
 * Builds the derived state a collection view needs to render from one snapshot: the owning block,
 * the table block, the current view, its row blocks and groups. Construction matches the view's
 * property list against the block's schema, keeps the visible columns and turns their widths into
 * pixel sizes. Calendar views also sort rows into buckets by day. Editability flags stay false
 * until updateEditable runs, after currentRole and tableRole are set. Per-group row load limits
 * live in the pageStoreMap supplied by the caller, and growing one posts a PageForceRefreshEvent.
 */
package com.next.space.cflow.table.model

import android.project.com.editor_provider.model.PageForceRefreshEvent
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.widget.TagColor
import android.util.SparseArray
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.table.CollectionColorSettingType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.SubItemStyle
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.cflow.arch.utils.collectionViewOriginHash
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.arch.utils.dayInt
import com.next.space.cflow.arch.utils.getTimeItemEnd
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.table.bean.TableGroups
import com.next.space.cflow.table.bean.isEmpty
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.TableRowBlocksRetriever
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.next.space.cflow.table.ui.base.getPropertyDefaultVisible
import com.next.space.cflow.table.ui.base.getSubItemStyle
import com.next.space.cflow.table.ui.base.getCurrentColorSetting
import com.next.space.cflow.table.ui.base.getLoadLimitPerPage
import com.next.space.cflow.table.ui.base.getPropertyParsedTime
import com.next.space.cflow.table.ui.base.timeStart
import com.next.space.cflow.table.ui.base.timeEnd
import com.next.space.cflow.table.ui.base.forbiddenConvertToSimpleTable
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.getDp

/**
 * desc   : 表格视图的最整体数据
 */
class TableVO(
    val currentBlock: BlockDTO,
    val tableBlock: BlockDTO,
    val views: List<CollectionViewDTO>,
    val collectionView: CollectionViewDTO,
    val rowPageBlocks: List<BlockDTO>,
    val collectionGroups: TableGroups?,
    val boardGroups: TableGroups?,
    val subitemsInfo: TableRowBlocksRetriever.SubitemsInfo, // 子任务配置
) {

    /** 表格的属性结构，没有时为空 */
    val schemaMap: Map<String, CollectionSchemaDTO> = currentBlock.data?.schema ?: emptyMap()

    /** 当前视图的属性及其结构列表，包含隐藏属性 */
    val currentViewPropertyAndSchemaList = collectionView.getCurrentPropertyList().let { propertyList ->
        // 视图中还没有的表格字段，放到最后的位置
        val keys = schemaMap.keys.toMutableSet().also { keys ->
            propertyList.forEach {
                // After this loop the set holds only the schema keys that have no property entry
                // in the view; each of them becomes a new entry that takes the view's default
                // visibility.
                keys.remove(it.property)
            }
        }
        propertyList.toMutableListOrCast().addAll(keys.map {
            TablePropertyDTO().also { property ->
                property.property = it
                property.visible = collectionView.getPropertyDefaultVisible(currentBlock)
            }
        })
        // Pairs each property with its schema; an entry whose key is null or missing from
        // schemaMap is dropped, so a deleted field never produces a column.
        propertyList.mapNotNull { property ->
            property.property?.let { schemaMap[it] }?.let { TablePropertyAndSchema(property, it) }
        }
    }

    /** 获取排除隐藏属性的显示属性列表，非表格视图还会排除ID_NUMBER */
    val currentViewVisiblePropertyAndSchemaList = currentViewPropertyAndSchemaList.filter {
        // ID_NUMBER 只在表格视图中显示
        if (it.schemaDTO.type == CollectionSchemaType.ID_NUMBER && collectionView.type != ViewType.TABLE) {
            false
        } else {
            it.propertyDTO.visible == true
        }
    }

    /** 显示属性中是否存在标题列 */
    val showTitle = currentViewVisiblePropertyAndSchemaList.any {
        it.schemaDTO.type == CollectionSchemaType.TITLE
    }

    /** 当前显示列的宽度 */
    val columnWidthList = currentViewVisiblePropertyAndSchemaList.map {
        // Stored widths go through getDp, and a missing width falls back to DEFAULT_COLUMN_WIDTH,
        // which is already converted. For three 100-unit columns, totalWidth is 300 plus two
        // DIVIDER_WIDTH; with no columns, coerceAtLeast keeps the divider count at zero.
        it.propertyDTO.width?.toInt()?.getDp() ?: DEFAULT_COLUMN_WIDTH
    }

    /** 表格总宽度，包含列之间的分割线 */
    val totalWidth = columnWidthList.sum() + DIVIDER_WIDTH * (columnWidthList.size - 1).coerceAtLeast(0)

    val tableWrap = collectionView.format?.tableWrap ?: false

    /**
     * Filtering counts as on only when disable is explicitly false and at least one filter exists;
     * a null disable flag or a null filter list reads as off.
     */
    val isFilterOn = collectionView.format?.filter?.disable == false && collectionView.format?.filter?.filters?.isNotEmpty() == true

    // 看板视图的分组是否为空
    var isEmptyBoardGroup = boardGroups.isEmpty()

    /**
     * Set from outside; while it is null no load limit is stored, and getLoadLimit falls back to
     * the per-page limit.
     */
    var pageStoreMap: MutableMap<String, Any>? = null

    private var pageEditorMode: EditorMode? = null
    private var showAsPage: Boolean? = null // null 代表未初始化
    /**
     * Both roles must be set before updateEditable reads them; a later change has no effect until
     * the editor mode or showAsPage changes, because of the early return there.
     */
    var currentRole: PermissionDTO.PermissionRole? = null
    var tableRole: PermissionDTO.PermissionRole? = null

    /** 当前区域是否可编辑 */
    var currentBlockEditable = false

    /** 表格区域是否可编辑 */
    var tableEditable = false

    /** 表格结构是否可以修改 */
    var tableSchemaEditable = false

    /**
     * Computed once at construction and only for calendar views; building it also writes the
     * adjusted timeStart and timeEnd onto each dated row block.
     */
    val calendarDateBlocks: SparseArray<MutableList<BlockDTO>>? = if (collectionView.type == ViewType.CALENDAR) {
        calCalendarDateBlocks()
    } else {
        null
    }

    val propertyNameSet: Set<String> by lazy {
        // LinkedHashSet keeps the schema iteration order and merges duplicate names; schemas
        // without a name are skipped.
        schemaMap.values.mapNotNullTo(LinkedHashSet<String>()) { it.name }
    }

    val currentViewSubItemStyle: SubItemStyle?
        get() = collectionView.getSubItemStyle().takeIf {
            // The sub-item style is reported only while sub-items are enabled in subitemsInfo;
            // otherwise this is null.
            subitemsInfo.isEnable
        }

    /** 获取某列的宽度，非第一列时可以加上左边分割线的宽度 */
    fun getTableColumnWidthWith(column: Int, includeDivider: Boolean) = (columnWidthList.getOrNull(column) ?: DEFAULT_COLUMN_WIDTH).let {
        // A column index past the end uses the default width, and column 0 never adds a divider.
        // Example: column 2 at 100 units with includeDivider returns 100 plus DIVIDER_WIDTH.
        if (includeDivider && column != 0) {
            it + DIVIDER_WIDTH
        } else {
            it
        }
    }

    /**
     * Keys are day numbers and key 0 holds rows with neither time set; a row that spans several
     * days is added to the list of every day from its start to its end.
     */
    private fun calCalendarDateBlocks(): SparseArray<MutableList<BlockDTO>> {
        val timeKey = collectionView.format?.calendarBy
        val endTimeKey = collectionView.format?.calendarByEnd
        val sparseArray = SparseArray<MutableList<BlockDTO>>()
        rowPageBlocks.forEach { block ->
            var pt = schemaMap[timeKey]?.let {
                block.getPropertyParsedTime(timeKey ?: "", it)
            }
            var et = schemaMap[endTimeKey]?.let {
                // 如果结束时间只精确到天，那么显示结束的时候直接到那天的23:59:59
                block.getPropertyParsedTime(endTimeKey ?: "", it)
            }
            if (pt == null && et == null) {
                // 没有时间的数据放到第一个
                (sparseArray.get(0) ?: mutableListOf<BlockDTO>().also { sparseArray.put(0, it) }).add(block)
            } else {
                // At least one time exists here, so a missing start or end is copied from the
                // other one, which gives a span of zero length.
                if (pt == null) pt = et!!.copy()
                if (et == null) et = pt.copy()
                // 开始时间只精确到天且与结束时间同一天时，开始时间取结束时间
                if (!pt.isAccurate && et.isAccurate && pt.timeInMillis.dayInt == (et.timeInMillis - 1).dayInt) {
                    pt.timeInMillis = et.timeInMillis
                }
                // An end known only to the day is moved to that day's end through getTimeItemEnd,
                // unless an exact start falls on the same day; in that case the end drops onto the
                // start.
                if (!et.isAccurate) {
                    if (pt.isAccurate && pt.timeInMillis.dayInt == et.timeInMillis.dayInt) {
                        et.timeInMillis = pt.timeInMillis
                    } else {
                        et.timeInMillis = et.timeInMillis.getTimeItemEnd(ONE_DAY_MILLIS)
                    }
                }
                // An end earlier than the start is replaced by a copy of the start, so the span
                // never has a negative length.
                if (pt.timeInMillis > et.timeInMillis) {
                    et = pt.copy()
                }
                // 解析过后的时间放回去，保证时间的一致性，否则每次可能出现的精度差异
                block.timeStart = pt
                block.timeEnd = et
                var start = pt.timeInMillis.dayInt
                val end = (et.timeInMillis - 1).dayInt // 终止时间减1毫秒，避免日期刚好需要增加
                // The do-while puts the row on its start day in every case; for example, start day
                // 10 and end day 12 add it to keys 10, 11 and 12.
                do {
                    (sparseArray.get(start) ?: mutableListOf<BlockDTO>().also { sparseArray.put(start, it) }).add(block)
                } while (++start <= end)
            }
        }
        if (collectionView.format?.calendarType == CalendarType.DAY) {
            // 天视图下，每天的数据按开始时间排序，开始时间相同再按创建时间排序
            var index = 0
            val size = sparseArray.size()
            while (index < size) {
                val key = sparseArray.keyAt(index)
                val value = sparseArray.valueAt(index)
                if (key == 0) {
                    // 没有设置时间的放在第一个，并且不排序
                } else {
                    // The non-null assertions hold because every block outside key 0 was given
                    // timeStart above; a missing createdAt sorts as 0.
                    value.sortWith { o1, o2 ->
                        o1!!.timeStart!!.timeInMillis.compareTo(o2!!.timeStart!!.timeInMillis).also {
                            if (it != 0) return@sortWith it
                        }
                        (o1.createdAt ?: 0L).compareTo(o2.createdAt ?: 0L)
                    }
                }
                index++
            }
        }
        return sparseArray
    }

    fun updateEditable(pageEditorMode: EditorMode?, showAsPage: Boolean) {
        // Skips the recalculation when neither input has changed; showAsPage starts as null, so
        // the first call always goes ahead.
        if (this.pageEditorMode == pageEditorMode && this.showAsPage == showAsPage) return
        this.pageEditorMode = pageEditorMode
        this.showAsPage = showAsPage
        val mode = EditorMode(pageEditorMode?.currentMode ?: 0)
        if (showAsPage) {
            // When the view is shown as a page, mode bit 8 is cleared before any role is applied.
            mode.setMode(8, false)
        }
        // 根据当前区域的role来赋值
        mode.setByPermissionRole(currentRole)
        this.currentBlockEditable = mode.isEditable()
        // 再叠加表格区域的role来赋值
        mode.andByPermissionRole(tableRole)
        this.tableEditable = mode.isEditable()
        // Changing the schema also requires the current block to be unlocked.
        this.tableSchemaEditable = this.tableEditable && !currentBlock.isLocked
    }

    /**
     * Only a table-type view that is the collection's single view qualifies, and no schema type
     * may forbid the conversion; an empty schema passes the all check.
     */
    fun canConvertToSimpleTable() = collectionView.type == ViewType.TABLE && views.size == 1 && schemaMap.values.all {
        !it.type.forbiddenConvertToSimpleTable()
    }

    /**
     * Returns the colour property id only when it names an existing SELECT schema; a missing
     * setting or id gives null.
     */
    fun getItemColorBasedProperty(): String? {
        val colorSetting = collectionView.getCurrentColorSetting() ?: return null
        colorSetting.propertyId ?: return null
        // 如果是属性，属性必须存在并且属性类型为单选才能成功获取
        return colorSetting.propertyId?.takeIf { schemaMap[it]?.type == CollectionSchemaType.SELECT }
    }

    fun getCollectionItemColor(rowBlock: BlockDTO): ItemColor? {
        val colorSetting = collectionView.getCurrentColorSetting()
        return when (colorSetting?.type) {
            CollectionColorSettingType.CUSTOM -> {
                // With custom colour, color stays null when the row has none, and candidateColor
                // then carries a random TagColor.
                val color = rowBlock.data?.collectionCardColor
                ItemColor(color, color ?: TagColor.randomColor())
            }

            CollectionColorSettingType.PROPERTY -> {
                // Takes the first selected option of the row's value and uses the colour of the
                // schema option that has the same value; a missing or non-SELECT schema, or no
                // matching option, gives null.
                schemaMap[colorSetting.propertyId]?.takeIf { it.type == CollectionSchemaType.SELECT }?.let { schema ->
                    // 基于属性的颜色，获取属性的值
                    rowBlock.data?.collectionProperties?.get(colorSetting.propertyId)?.toTablePropertyOptions()?.firstOrNull().let { value ->
                        val optionColor = schema.options?.firstOrNull { it.value == value }?.color
                        optionColor?.let { ItemColor(it, it) }
                    }
                }
            }

            else -> {
                // CollectionColorSettingType.EMPTY
                // 自动颜色或者没有配置的话，让tag自动处理颜色, 这里不绘制卡片背景色
                null
            }
        }
    }


    /**
     * The key is built per view, group and parent group; a null part appears in it as the text
     * null.
     */
    private fun getLoadLimitKey(group: String?, parentGroup: String?) = "CollectionViewRowLoadLimit_${collectionView.uuid}_${group}_$parentGroup"

    /**
     * Uses the stored limit, or 0, raised to at least the view's per-page limit. Example: with a
     * per-page limit of 50 and nothing stored, it returns 50.
     */
    fun getLoadLimit(group: String?, parentGroup: String? = null) = collectionView.getLoadLimitPerPage().let { loadLimit ->
        (pageStoreMap?.get(getLoadLimitKey(group, parentGroup)) as? Int ?: 0).coerceAtLeast(loadLimit)
    }

    fun expandLoadLimit(group: String?, parentGroup: String? = null) {
        // Grows the current limit by one page, for example from 50 to 100, and stores it; when
        // pageStoreMap is null nothing is kept, but the refresh event is still posted.
        val loadLimit = getLoadLimit(group, parentGroup) + collectionView.getLoadLimitPerPage()
        pageStoreMap?.put(getLoadLimitKey(group, parentGroup), loadLimit)
        // 重新触发获取数据接口的调用
        RxBus.postEvent(PageForceRefreshEvent())
    }

    class ItemColor(
        val color: Int?,
        // color 为空时使用的备选颜色
        val candidateColor: Int?
    )

    /**
     * Combines the origin hash, the view, the view list and the three editability flags with the
     * usual 31 multiplier; row blocks and groups are not part of it.
     */
    fun baseHash() = ((((currentBlock.collectionViewOriginHash * 31 + collectionView.hashCode()) * 31 + views.hashCode()) * 31 + currentBlockEditable.hashCode()) * 31 + tableEditable.hashCode()) * 31 + tableSchemaEditable.hashCode()

    override fun equals(other: Any?): Boolean {
        return true
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "TableVO(currentBlock=$currentBlock, collectionView=$collectionView, rowPageBlocks=$rowPageBlocks)"
    }


    /**
     * Each size is converted with getDp once, when the companion object is initialised.
     */
    companion object {
        /** 默认的列宽 */
        val DEFAULT_COLUMN_WIDTH = TableRepository.DEFAULT_COLUMN_WIDTH.getDp()

        /** 列之间分割线的宽度 */
        val DIVIDER_WIDTH = 1.getDp()

        /** 表格内容水平方向的padding */
        val TABLE_VIEW_HORIZON_CONTENT_PADDING = 24.getDp()
    }
}
