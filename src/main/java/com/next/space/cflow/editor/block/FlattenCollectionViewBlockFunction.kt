/*
 * Turns table and reference-table blocks into a flat list of BlockResponse rows for the editor.
 * FlattenCollectionViewBlockFunction loads the TableVO, requests a remote sync of a reference
 * table at most once per shared page store, and hands the table and block box to
 * flattenCollectionViewBlock. That function emits the embedded table row, a menu row and, for
 * timeline and board views, a header. It then expands either group by group or directly, using
 * per-view-type builders. Every created row is an ext item hung beneath an earlier header, so
 * later code can find that header through getExtAncestorWithExtType. Each row's hash is derived
 * from the table's base hash. The process-wide viewHideGroupShowStateMap holds whether hidden
 * groups are expanded.
 */
package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.table.repo.TableRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import android.project.com.editor_provider.model.createExtItem
import android.project.com.editor_provider.model.currentTableView
import android.project.com.editor_provider.model.subitemToggleState
import android.util.LruCache
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewFormProperties
import com.next.space.block.model.table.SubItemStyle
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.getDayInt
import com.next.space.cflow.arch.utils.getTimeItemEnd
import com.next.space.cflow.arch.utils.getTimeItemStart
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.table.bean.BaseCollectionViewRowItem
import com.next.space.cflow.table.bean.BoardColumn
import com.next.space.cflow.table.bean.BoardColumnItem
import com.next.space.cflow.table.bean.BoardColumns
import com.next.space.cflow.table.bean.FormViewItemInfo
import com.next.space.cflow.table.bean.FormViewOptionInfo
import com.next.space.cflow.table.bean.GalleryCollectionViewItem
import com.next.space.cflow.table.bean.GalleryRowData
import com.next.space.cflow.table.bean.TableGroup
import com.next.space.cflow.table.bean.TableGroups
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.bean.TimeLineCollectionViewRowItem
import com.next.space.cflow.table.bean.TimelineInfo
import com.next.space.cflow.table.bean.isEmpty
import com.next.space.cflow.table.bean.isGroupCollapsed
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.CollectionViewGroupHandler
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.repo.setCollectionViewTableVo
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.next.space.cflow.table.ui.base.getCurrentShowPropertyName
import com.next.space.cflow.table.ui.base.getDateTime
import com.next.space.cflow.table.ui.base.getSubItemStyle
import com.next.space.cflow.table.ui.base.isSelectable
import com.next.space.cflow.table.ui.base.supportFormView
import com.next.space.cflow.table.ui.base.supportGroups
import io.objectbox.Box
import java.util.Objects

//展开表格类型的block
class FlattenCollectionViewBlockFunction(
    val pageId: String,
    private val pageEditorMode: EditorMode?,
    private val firstLoad: Boolean = false,
    private val pageStoreMap: MutableMap<String, Any>? = null,
) : Function<BlockResponse, Observable<BlockResponse>> {
    /**
     * Non-table blocks, and collection-view pages that are not the target page, pass through
     * unchanged. If the flattening step emits nothing, defaultIfEmpty returns the original item;
     * any error also returns it.
     */
    override fun apply(item: BlockResponse): Observable<BlockResponse> {
        val block = item.block
        val type = block.type
        if (type.isTable() || type.isRefTable()) {
            val isTargetPage = pageId == block.uuid
            if (!isTargetPage && type == BlockType.COLLECTION_VIEW_PAGE) {
                //非目标页的collectionView_page不展开，原样返回
                return Observable.just(item)
            }
            var tableDataLoadStartTime: Long = 0
            // Applies only to non-target blocks. The first call for a block uuid within one
            // pageStoreMap returns true and records the key; later calls return false. With a null
            // pageStoreMap nothing is recorded, so the flag is always true.
            val syncRefTableState = if (!isTargetPage) {
                val syncRefTableStateKey = "refTableSyncState_${block.uuid}"
                val syncRefTable =
                    pageStoreMap?.get(syncRefTableStateKey) as? Boolean ?: false
                if (!syncRefTable) {
                    pageStoreMap?.put(syncRefTableStateKey, true)
                }
                !syncRefTable
            } else false
            return TableRepository.getTableInDb(block, firstLoad, syncRemote = syncRefTableState)
                .doOnSubscribe {
                    // Set when the load is subscribed. flattenCollectionViewBlock reads it only to
                    // compute the load time in its log line.
                    tableDataLoadStartTime = System.currentTimeMillis()
                }
                .flatMap { tableVO ->
                if (block.type.isRefTable() && tableVO.currentRole == PermissionDTO.PermissionRole.NONE && tableVO.tableRole == PermissionDTO.PermissionRole.NONE) {
                    // Both the viewer role and the table role are NONE here. Emitting nothing lets
                    // defaultIfEmpty fall back to the unflattened item.
                    return@flatMap Observable.empty()
                }
                // Unlike the collection-view page check above, this runs after the load and role
                // check. A non-target reference page therefore still triggers the table load and
                // the optional sync before it is returned as is.
                if (!isTargetPage && type == BlockType.REFERENCE_COLLECTION_PAGE) {
                    //非目标页的reference_collectionView_page原样返回
                    return@flatMap Observable.just(item)
                }
                //拍平collectionView
                tableVO.updateEditable(pageEditorMode, isTargetPage)
                tableVO.pageStoreMap = pageStoreMap
                // The flattened rows are built synchronously from the block box and emitted one by
                // one.
                BlockRepository.getBox().flatMap {
                    Observable.fromIterable(
                        flattenCollectionViewBlock(
                            it,
                            item,
                            tableVO,
                            pageId,
                            tableDataLoadStartTime
                        )
                    )
                }
            }.defaultIfEmpty(item).onErrorReturnItem(item)
        }
        // Every other block type is returned untouched.
        return Observable.just(item)
    }
}

/**
 * Used as the subFocusId of every menu row created by addMenuItem.
 */
private const val MENU_SUB_FOCUS_ID = "search_input"

/**
 * Cache of whether hidden groups are expanded, holding at most 200 entries with
 * least-recently-used eviction. It is written under a block's currentTableView and read under the
 * collection view uuid in flattenGroups. A missing entry reads as folded.
 */
private val viewHideGroupShowStateMap = LruCache<String, Boolean>(200)

/**
 * Builds every row for one loaded table, in order: the table's own row, then the menu and headers,
 * then the group or view content.
 */
internal fun flattenCollectionViewBlock(box: Box<BlockDTO>, item: BlockResponse, tableVo: TableVO, pageId: String, startLoadTime: Long): List<BlockResponse> {
    val isPageSelf = pageId == item.block.uuid
    val baseHash = tableVo.baseHash()
    // The log tag comes from the file and method names of a stack frame. The log line is queued
    // only when saveLogForTag allows that tag.
    val tag = Thread.currentThread().stackTrace[2].fileName + "-" + Thread.currentThread().stackTrace[2].methodName
    if (saveLogForTag(tag)) {
        val log = "flattenCollectionViewBlock【${item.block.uuid}】: base hash=$baseHash, mem hash=${tableVo.currentBlock._localMemoryExtensions?.hashCode() ?: 0}, loadTime=${System.currentTimeMillis() - startLoadTime}, rowBlocks=${tableVo.rowPageBlocks.size}"
        enqueueLog(LogLevel.D, tag, log)
    }
    val responses = mutableListOf<BlockResponse>()
    // When the table is the page itself, the page response is not emitted again. An embedded
    // table's own row comes first, followed by its menu and content.
    if (!isPageSelf) {
        responses.add(item)
    }
    val menuResponse = addMenuItem(isPageSelf, item, tableVo, baseHash, responses)
    val groups = tableVo.collectionGroups
    // Ungrouped flattening is used when the view type does not support groups or the groups are
    // empty. isEmpty is called on a nullable value, so the !! in the else branch depends on it
    // treating null as empty.
    if (!tableVo.collectionView.supportGroups() || groups.isEmpty()) {
        // Ungrouped rows use the load limit looked up with a null group key.
        flattenItems(box, item, menuResponse, tableVo, tableVo.rowPageBlocks, baseHash, responses, tableVo.getLoadLimit(null))
    } else {
        flattenGroups(box, groups!!, item, menuResponse, tableVo, baseHash, responses)
    }
    return responses
}

/**
 * Adds the menu row, plus a header row for timeline and board views. It returns the deepest row
 * added, and content rows are created under that row so they can find the header as an ancestor.
 */
private fun addMenuItem(isPageSelf: Boolean, parent: BlockResponse, tableVo: TableVO, baseHash: Int, responseList: MutableList<BlockResponse>): BlockResponse {
    // For the page itself the receiver is null, so the menu has no ext parent; otherwise it hangs
    // under the table's own response. The menu reuses the parent's block object, and the TableVO
    // is attached to that same block.
    var menuItem = (if (isPageSelf) null else parent).createExtItem(100001, "menu_${parent.block.uuid}", baseHash).apply {
        this.block = parent.block
        this.block.setCollectionViewTableVo(tableVo)
        this.subFocusId = MENU_SUB_FOCUS_ID
    }
    responseList.add(menuItem)
    if (tableVo.collectionView.type == ViewType.TIME_LINE) {
        // 添加时间轴头部
        menuItem = addTimeLineMenu(menuItem, tableVo, baseHash, responseList)
    }
    if (tableVo.collectionView.type == ViewType.BOARD) {
        menuItem = addBoardHeader(menuItem, tableVo, baseHash, responseList)
    }
    return menuItem
}

/**
 * Records the hidden-group expansion flag in the LRU cache. It then submits a local-extension
 * update for the block and subscribes immediately. spaceId must not be null, or the !! throws.
 */
fun BlockDTO.setCollectionViewHideGroupShowState(show: Boolean) {
    viewHideGroupShowStateMap.put(this.currentTableView, show)
    val block = this
    val op = BlockRepository.submitAsTrans(BlockSubmit.updateLocalExtension(block), block.spaceId!!)
    op.subscribe()
}

// 各分组平铺到同一个列表中，先展示可见分组，再展示隐藏分组
private fun flattenGroups(box: Box<BlockDTO>, groups: TableGroups, rootBlock: BlockResponse, menuItem: BlockResponse, tableVo: TableVO, baseHash: Int, responseList: MutableList<BlockResponse>) {
    val groupList = groups.groupMap.values
    // A group whose visibility is unset counts as visible here. groupBy keeps the original group
    // order within each bucket.
    val ret = groupList.groupBy { it.group._localMemoryVisible ?: true }
    ret[true]?.forEach {
        //正常展示的分组
        flattenGroup(
            box,
            rootBlock,
            menuItem,
            tableVo,
            baseHash,
            responseList,
            it,
            rootBlock.block.isGroupCollapsed(it.group.value ?: "")
        )
    }
    // Hidden groups always get one header row. Their content follows only when the cache marks
    // them as expanded for this view.
    ret[false]?.let {
        //分组隐藏
        var isHiddenExpand = viewHideGroupShowStateMap.get(tableVo.collectionView.uuid) ?: false
        val groupHeaderHide = menuItem.createExtItem(
            100013,
            "group_hide_title_${rootBlock.block.uuid}",
            baseHash
        ).apply {
            // The header carries the pair (expanded, hidden group count). For example, three
            // folded hidden groups give (false, 3).
            blockExtData = Pair(isHiddenExpand, it.size)
        }
        responseList.add(groupHeaderHide)
        if (isHiddenExpand) {
            it.forEach {
                //逐个分组展示
                flattenGroup(
                    box,
                    rootBlock,
                    menuItem,
                    tableVo,
                    baseHash,
                    responseList,
                    it,
                    rootBlock.block.isGroupCollapsed(it.group.value ?: "")
                )
            }
        }
    }
    // The create-group footer needs both schema edit rights on the table and an editable groups
    // object. It comes after all visible and hidden groups.
    if (tableVo.tableSchemaEditable && groups.isEditable) {
        val footerCreate = menuItem.createExtItem(
            100012,
            "group_footer_create_${rootBlock.block.uuid}",
            baseHash
        )
        responseList.add(footerCreate)
    }
}

private fun flattenGroup(
    box: Box<BlockDTO>,
    rootBlock: BlockResponse,
    menuItem: BlockResponse,
    tableVo: TableVO,
    baseHash: Int,
    responseList: MutableList<BlockResponse>,
    tableGroup: TableGroup,
    isCollapsed: Boolean
) {
    val hashCode = Objects.hash(baseHash, tableGroup.group.value, tableGroup.blocks.size)
    // The group header hangs under the menu row and carries the TableGroup. The group's rows are
    // created under it, which is how BlockResponse.group finds their group later.
    val groupItem = menuItem.createExtItem(
        100011,
        "group_menu_${tableGroup.group.value}",
        hashCode
    ).apply {
        this.block = rootBlock.block
        this.blockExtData = tableGroup
    }
    responseList.add(groupItem)
    // A collapsed group keeps its header but emits no rows or footers.
    if (!isCollapsed) {
        // Row hashes in a group derive from both the base hash and the TableGroup, so a change to
        // the group changes every row's hash.
        val itemsBaseHash = Objects.hash(baseHash, tableGroup)
        flattenItems(
            box,
            rootBlock,
            groupItem,
            tableVo,
            tableGroup.blocks,
            itemsBaseHash,
            responseList,
            tableVo.getLoadLimit(tableGroup.group.value ?: "")
        )
    }
}

val BlockResponse.tableGroup
    get(): TableGroup? {
        // Returns non-null only for rows whose blockExtData is a TableGroup, as set on group
        // headers in flattenGroup.
        return this.blockExtData as? TableGroup
    }

val BlockResponse.group
    get(): TableGroup? {
        // Walks up the ext ancestors to the nearest row of the type flattenGroup uses for group
        // headers. Returns null for rows that are not inside a group.
        return this.getExtAncestorWithExtType(100011)?.tableGroup
    }

private fun flattenItems(
    box: Box<BlockDTO>,
    rootBlock: BlockResponse,
    menuItem: BlockResponse,
    tableVo: TableVO,
    blocks: List<BlockDTO>,
    baseHash: Int,
    responseList: MutableList<BlockResponse>,
    loadLimit: Int
) {
    // Dispatches on the view type. FORM ignores both the blocks and the load limit. BOARD,
    // TIME_LINE and CALENDAR ignore the given load limit. SPACE or a missing type adds no rows.
    when (tableVo.collectionView.type) {
        ViewType.TABLE -> flattenTableView(menuItem, tableVo, blocks, baseHash, responseList, loadLimit)
        ViewType.BOARD -> flattenBoardView(box, menuItem, tableVo, blocks, baseHash, responseList)
        ViewType.GALLERY -> flattenGalleryView(menuItem, tableVo, blocks, baseHash, responseList, loadLimit)
        ViewType.LIST -> flattenListView(menuItem, tableVo, blocks, baseHash, responseList, loadLimit)
        ViewType.TIME_LINE -> flattenTimeLineView(menuItem, tableVo, blocks, baseHash, responseList)
        ViewType.CALENDAR -> flattenCalendarView(menuItem, tableVo, blocks, baseHash, responseList)
        ViewType.FORM -> flattenFormView(menuItem, tableVo, baseHash, responseList)
        // Other view types have no rows to flatten.
        ViewType.SPACE, null -> Unit
    }
}

/**
 * 将表格视图的Block平铺成数据列表
 */
private fun flattenTableView(
    menuItem: BlockResponse,
    tableVo: TableVO,
    blocks: List<BlockDTO>,
    baseHash: Int,
    responseList: MutableList<BlockResponse>,
    loadLimit: Int
) {
    // 表格头部
    val tableHeader = menuItem.createExtItem(
        100002,
        "table_header_row_${tableVo.currentBlock.uuid}",
        baseHash
    ).apply {
        this.block.uuid = tableVo.collectionView.uuid
    }
    responseList.add(tableHeader)
    // 表格项
    val fileSchemas = tableVo.currentViewPropertyAndSchemaList.filter { it.schemaDTO.type == CollectionSchemaType.FILE }
    // Only the first loadLimit rows are emitted. For each one, URL segments of FILE-type
    // properties are tagged with the row's uuid before the row item is built.
    blocks.asSequence().take(loadLimit).forEach { block ->
        fileSchemas.asSequence().flatMap {
            val segments = block.getPropertyValues(tableVo.currentBlock, it.propertyDTO.property ?: "", it.schemaDTO)
            segments ?: emptyList()
        }.filter { it.type == TextType.Url }.forEach { segment ->
            segment.memoryTag = block.uuid
        }
        // Top-level rows start at sub-level 0 with an empty ancestor path.
        addTableRowItem(tableVo, responseList, tableHeader, baseHash, block, 0)
    }
    // A load-more footer appears only when rows were cut off. For example, 120 rows with a limit
    // of 50 give 50 row items plus this footer.
    if (blocks.size > loadLimit) {
        // 表格尾部
        val tableFooter = tableHeader.createExtItem(
            100031,
            "table_footer_load_more_${tableVo.currentBlock.uuid}",
            baseHash
        )
        responseList.add(tableFooter)
    }
    // The create footer needs edit rights. An empty result with a filter active uses a different
    // ext type from the usual create row. The footer carries the total row count.
    if (tableVo.tableEditable) {
        // 表格尾部
        val tableFooter = tableHeader.createExtItem(
            if (blocks.isEmpty() && tableVo.isFilterOn) {
                100030
            } else {
                100004
            },
            "table_footer_create_${tableVo.currentBlock.uuid}",
            baseHash
        ).apply {
            this.blockExtData = blocks.size
        }
        responseList.add(tableFooter)
    }
    // 表格统计
    val tableStatistics = tableHeader.createExtItem(
        100005,
        "table_footer_statistics_${tableVo.currentBlock.uuid}",
        baseHash
    ).apply {
        // The statistics row carries the full block list, not just the loaded rows. It is added
        // whether or not the table is editable.
        blockExtData = blocks
    }
    responseList.add(tableStatistics)
}

private fun addTableRowItem(
    tableVo: TableVO,
    responseList: MutableList<BlockResponse>,
    tableHeader: BlockResponse,
    baseHash: Int,
    itemBlockDTO: BlockDTO,
    subLevel: Int,
    blockIdPath: Set<String> = emptySet()
) {
    // Stops when the uuid is already on the path from the top row, or when nesting goes past level
    // 10. Sub-item data that loops back therefore never recurses forever. A null uuid is treated
    // as an empty string on the path.
    if (blockIdPath.contains(itemBlockDTO.uuid ?: "")) {
        return
    } else if (subLevel > 10) {
        return
    }
    val newIdPath = blockIdPath.toMutableSet().apply {
        add(itemBlockDTO.uuid ?: "")
    }
    // The path hash covers ancestors only, not the row itself. The same sub-item shown under two
    // parents therefore gets two distinct keys.
    val hashPath = blockIdPath.joinToString("/").hashCode()
    // For sub-items, baseHash is the parent row's hash. Any change to a parent row changes the
    // hashes of its nested children.
    val tableRowHashCode = Objects.hash(baseHash, itemBlockDTO)
    val tableRowItem = tableHeader.createExtItem(
        100003,
        "table_row_sub_${subLevel}_${itemBlockDTO.uuid}_$hashPath",
        tableRowHashCode
    ).apply {
        block = itemBlockDTO
        blockExtData = subLevel
    }
    responseList.add(tableRowItem)
    // Nested sub-items are emitted only when sub-items are enabled, the view uses the Nested style
    // and this row is toggled open. They go depth-first, right after the row.
    if (tableVo.subitemsInfo.isEnable && tableVo.collectionView.getSubItemStyle() == SubItemStyle.Nested && itemBlockDTO.subitemToggleState) {
        //子项展开
        val subItemList = tableVo.subitemsInfo.getSubitems(itemBlockDTO.uuid)
        if (subItemList.isNotEmpty()) {
            subItemList.forEach { subBlock ->
                addTableRowItem(tableVo, responseList, tableHeader, tableRowHashCode, subBlock, subLevel + 1, newIdPath)
            }
        }
        // The create-subitem row follows the children and sits one level deeper than this row.
        if (tableVo.tableEditable && tableVo.subitemsInfo.canCreateSubitem) {
            val newSubItem = tableHeader.createExtItem(
                100028,
                "table_subitem_create_${itemBlockDTO}_$tableRowHashCode",
                tableRowHashCode
            ).apply {
                block = itemBlockDTO
                blockExtData = subLevel + 1
            }
            responseList.add(newSubItem)
        }
    }
}


/**
 * Builds the board header's column list from boardGroups and ignores row data. It adds one empty
 * column per visible group with its row count, then an add-group column, then a single hidden
 * column if any group is not visible. Unlike flattenGroups, an unset visibility counts as hidden
 * here.
 */
private fun addBoardHeader(menuItem: BlockResponse, tableVo: TableVO, baseHash: Int, responseList: MutableList<BlockResponse>): BlockResponse {
    // 看板头部
    val boardHeader = menuItem.createExtItem(
        100025,
        "board_header_${tableVo.collectionView.uuid}",
        baseHash
    )
    val boardColumns = mutableListOf<BoardColumn>()
    var hasHideGroup = false
    tableVo.boardGroups?.groupMap?.values?.forEach { tableGroup: TableGroup ->
        if (tableGroup.group._localMemoryVisible != true) {
            hasHideGroup = true
        } else {
            boardColumns.add(
                BoardColumn.createGroupColumn(
                    true, tableGroup, tableGroup.blocks.size, emptyList()
                )
            )
        }
    }
    if (tableVo.tableSchemaEditable && tableVo.boardGroups?.isEditable == true) {
        boardColumns.add(BoardColumn.createAddGroupColumn())
    }
    if (tableVo.tableEditable && hasHideGroup) {
        boardColumns.add(
            BoardColumn.createHiddenColumn(
                true, emptyList()
            )
        )
    }
    boardHeader.boardColumnList = boardColumns
    boardHeader.block = menuItem.block
    responseList.add(boardHeader)
    // The header is returned so that the board content row is created beneath it.
    return boardHeader
}

/**
 * 将集合视图的Block平铺成数据列表
 */
private fun flattenBoardView(
    box: Box<BlockDTO>,
    menuItem: BlockResponse,
    tableVo: TableVO,
    blocks: List<BlockDTO>,
    baseHash: Int,
    responseList: MutableList<BlockResponse>
) {
    // 根据属性分组
    val group = menuItem.group
    // Inside a grouped table, the group's own rows are regrouped into board columns by
    // CollectionViewGroupHandler. Otherwise the precomputed boardGroups are used and the blocks
    // argument is not read.
    val tableGroups = if (group != null) {
        CollectionViewGroupHandler.getGroupItems(box, tableVo.currentBlock, tableVo.collectionView, blocks, false, false)
    } else {
        tableVo.boardGroups
    }
    val boardColumns = mutableListOf<BoardColumn>()
    val hideColumnItems = mutableListOf<BoardColumnItem>()
    tableGroups?.groupMap?.values?.forEach {
        val records = it.blocks
        val groupId = it.group.value
        //分组内部

        val recordItems = mutableListOf<BoardColumnItem>()
        // The limit is looked up by both the column's group value and the outer group value, so
        // each board column inside each outer group has its own limit.
        val loadLimit = tableVo.getLoadLimit(groupId, group?.group?.value)
        if (it.group._localMemoryVisible == true) {
            //正常展示的分组
            records.asSequence().take(loadLimit).forEach { dto ->
                recordItems.add(BoardColumnItem.Record(group, it, dto))
            }
            (recordItems.lastOrNull() as? BoardColumnItem.Record)?.let {
                // Only the last Record is flagged. This happens before the expand and add entries
                // are appended, so those entries never carry the flag.
                it.isLast = true
            }
            // An expand entry is added when the column has more records than were loaded. For
            // example, 30 records with a limit of 25 give 25 Record entries plus ExpandRecord.
            if (records.size > loadLimit) {
                //还有更多
                recordItems.add(BoardColumnItem.ExpandRecord(group, it))
            }
            if (tableVo.tableEditable) {
                recordItems.add(BoardColumnItem.AddRecord(group, it))
            }
            boardColumns.add(BoardColumn.createGroupColumn(false, it, records.size, recordItems))
        } else {
            // Hidden groups produce no column of their own. They are collected with their row
            // counts into one hidden column placed last.
            hideColumnItems.add(BoardColumnItem.HideGroup(it, records.size))
        }
    }
    // Column order is fixed: visible groups, then the add-group column, then the hidden-groups
    // column.
    if (tableVo.tableSchemaEditable && tableGroups?.isEditable == true) {
        boardColumns.add(BoardColumn.createAddGroupColumn())
    }
    if (tableVo.tableEditable && hideColumnItems.isNotEmpty()) {
        //有隐藏分组
        boardColumns.add(BoardColumn.createHiddenColumn(false, hideColumnItems))
    }

    // 表格项
    val boardView = menuItem.createExtItem(
        100006,
        "board_view_${tableVo.collectionView.uuid}_${group?.group?.value}",
        baseHash,
    )
    // The whole board is a single row whose blockExtData holds every column. Its key includes the
    // outer group value, so each outer group gets its own board row.
    boardView.block = menuItem.block
    boardView.boardColumnList = boardColumns
    responseList.add(boardView)
}

var BlockResponse.boardColumnList: List<BoardColumn>?
    get() {
        val blockExtData = this.blockExtData
        // Returns null when blockExtData holds anything other than BoardColumns.
        return (if (blockExtData is BoardColumns) blockExtData else null)?.columns
    }
    set(value) {
        // A null value is stored as an empty column list, so the getter returns an empty list
        // rather than null afterwards.
        this.blockExtData = BoardColumns(value ?: emptyList())
    }

/**
 * 将集合视图的Block平铺成数据列表
 */
private fun flattenGalleryView(
    menuItem: BlockResponse,
    tableVo: TableVO,
    blocks: List<BlockDTO>,
    baseHash: Int,
    responseList: MutableList<BlockResponse>,
    loadLimit: Int
) {
    val schemaMap = tableVo.currentBlock.data?.schema ?: emptyMap()
    // The title flag depends on whether the title property is visible in the current view.
    val showTitle = tableVo.currentViewVisiblePropertyAndSchemaList.firstOrNull { it.schemaDTO.type == CollectionSchemaType.TITLE } != null
    val galleryCoverType = tableVo.collectionView.format?.galleryCoverType ?: BoardCoverType.NONE
    // Only an explicit false enables dropping empty properties; a null result leaves every visible
    // property on every card.
    val isEmptyEnable = tableVo.collectionView.getCurrentShowPropertyName() == false
    val tableItems = blocks.asSequence().take(loadLimit).map { block ->
        val collectionProperties = block.data?.collectionProperties
        val tablePropertyList = tableVo.currentViewVisiblePropertyAndSchemaList.mapNotNull { schema ->
            if (isEmptyEnable) {
                val values = collectionProperties?.get(schema.propertyDTO.property)
                val contentIsEmpty = CollectionViewHelper.contentIsEmpty(block, schema.schemaDTO, values)
                if (contentIsEmpty) {
                    null
                } else {
                    schema.propertyDTO
                }
            } else {
                schema.propertyDTO
            }
        }
        GalleryCollectionViewItem(block, tablePropertyList, schemaMap, showTitle, galleryCoverType)
    }.toMutableList()
    if (tableVo.tableEditable) {
        // The create footer is added as a trailing card, so it shares a row with the last cards.
        tableItems.add(GalleryCollectionViewItem.FOOTER)
    }
    // 表格项
    val takeCount = if (isPad()) {
        3
    } else {
        1
    }
    // The cards are split into full rows with a possible short last row. For example, seven cards
    // plus the footer on a pad give rows of 3, 3 and 2. Each row is keyed by its first card's
    // rowBlock.
    tableItems.windowed(takeCount, takeCount, true).forEach { items ->
        val rowBlock = items.first().rowBlock
        val tableRowData = menuItem.createExtItem(
            100007,
            "gallery_row_data_${rowBlock.uuid}",
            baseHash,
        ).apply {
            block = rowBlock
            galleryRowData = GalleryRowData(takeCount, items)
        }
        responseList.add(tableRowData)
    }
    // Load-more comes after the gallery rows and is added only when rows were cut off by the
    // limit.
    if (blocks.size > loadLimit) {
        //加载更多
        val loadMore = menuItem.createExtItem(
            100032,
            "common_footer_load_more_${tableVo.currentBlock.uuid}",
            baseHash
        )
        responseList.add(loadMore)
    }
}

var BlockResponse.galleryRowData: GalleryRowData?
    get() = blockExtData as? GalleryRowData
    set(value) {
        blockExtData = value
    }

/**
 * 将集合视图的Block平铺成数据列表
 */
private fun flattenListView(
    menuItem: BlockResponse,
    tableVo: TableVO,
    blocks: List<BlockDTO>,
    baseHash: Int,
    responseList: MutableList<BlockResponse>,
    loadLimit: Int
) {
    // With no schema on the table block, an empty map is passed to every row.
    val schemaMap = tableVo.currentBlock.data?.schema ?: emptyMap()
    val showTitle = tableVo.currentViewVisiblePropertyAndSchemaList.firstOrNull { it.schemaDTO.type == CollectionSchemaType.TITLE } != null
    // Only the first loadLimit rows become top-level list rows. Their nested sub-items are not
    // counted against the limit.
    blocks.asSequence().take(loadLimit).forEach { block ->
        addListRowItem(tableVo, responseList, menuItem, baseHash, block, 0, schemaMap, showTitle)
    }

    // Load-more comes before the create footer.
    if (blocks.size > loadLimit) {
        //加载更多
        val loadMore = menuItem.createExtItem(
            100032,
            "common_footer_load_more_${tableVo.currentBlock.uuid}",
            baseHash
        )
        responseList.add(loadMore)
    }
    if (tableVo.tableEditable) {
        //创建一行
        val listFooter = menuItem.createExtItem(
            100010,
            "list_footer_create_${tableVo.currentBlock.uuid}",
            baseHash
        )
        responseList.add(listFooter)
    }

}

private fun addListRowItem(
    tableVo: TableVO,
    responseList: MutableList<BlockResponse>,
    menuItem: BlockResponse,
    baseHash: Int,
    block: BlockDTO,
    subLevel: Int,
    schemaMap: Map<String, CollectionSchemaDTO>,
    showTitle: Boolean,
    blockIdPath: Set<String> = emptySet()
) {
    // Uses the same cycle and depth guard as table rows: a uuid already on the path, or a level
    // above 10, ends the recursion.
    if (blockIdPath.contains(block.uuid ?: "")) {
        return
    } else if (subLevel > 10) {
        return
    }
    val newIdPath = blockIdPath.toMutableSet().apply {
        add(block.uuid ?: "")
    }
    val collectionProperties = block.data?.collectionProperties
    val hashPath = blockIdPath.joinToString("/").hashCode()

    // The title property is always left out of the row's property list, and properties whose value
    // is empty for this row are dropped too.
    val tablePropertyList = tableVo.currentViewVisiblePropertyAndSchemaList.mapNotNull { schema ->
        if (schema.schemaDTO.type == CollectionSchemaType.TITLE) {
            null
        } else {
            val contentIsEmpty = CollectionViewHelper.contentIsEmpty(block, schema.schemaDTO, collectionProperties?.get(schema.propertyDTO.property))
            if (contentIsEmpty) {
                null
            } else {
                schema.propertyDTO
            }
        }
    }
    // Sub-item rows receive this row's hash as their base, so they change whenever this row
    // changes.
    val rowItemHashCode = Objects.hash(baseHash, block)
    val tableRowItem = menuItem.createExtItem(
        100009,
        "list_row_${block.uuid}_$hashPath",
        rowItemHashCode
    ).apply {
        this.block = block
        // blockExtData pairs the nesting level with the display item, for example 2 to
        // BaseCollectionViewRowItem for a grandchild row.
        this.blockExtData = subLevel to BaseCollectionViewRowItem(block, tablePropertyList, schemaMap, showTitle)
    }
    responseList.add(tableRowItem)
    // Nested sub-items follow the row depth-first only when sub-items are enabled, the style is
    // Nested and the row is toggled open.
    if (tableVo.subitemsInfo.isEnable && tableVo.collectionView.getSubItemStyle() == SubItemStyle.Nested && block.subitemToggleState) {
        //子项展开
        val subItemList = tableVo.subitemsInfo.getSubitems(block.uuid)
        if (subItemList.isNotEmpty()) {
            subItemList.forEach { subBlock ->
                addListRowItem(tableVo, responseList, menuItem, rowItemHashCode, subBlock, subLevel + 1, schemaMap, showTitle, newIdPath)
            }
        }
        if (tableVo.tableEditable && tableVo.subitemsInfo.canCreateSubitem) {
            val newSubItem = menuItem.createExtItem(
                100029,
                "list_subitem_create_${block}_$rowItemHashCode",
                rowItemHashCode
            ).apply {
                this.block = block
                this.blockExtData = subLevel + 1
            }
            responseList.add(newSubItem)
        }
    }
}

/**
 * Reads the start, end and preference settings from the view format into a TimelineInfo and stores
 * it on the timeline header. flattenTimeLineView later finds it through an ancestor lookup.
 */
private fun addTimeLineMenu(menuItem: BlockResponse, tableVo: TableVO, baseHash: Int, responseList: MutableList<BlockResponse>): BlockResponse {
    val form = tableVo.collectionView.format
    val timelineInfo = TimelineInfo(
        form?.timelineBy,
        form?.timelineByEnd,
        form?.timelinePreference
    )
    // 时间轴头部
    val tableHeader = menuItem.createExtItem(
        100014,
        "timeline_header_${menuItem.block.uuid}",
        baseHash
    ).apply {
        this.block = menuItem.block
        this.blockExtData = timelineInfo
    }
    responseList.add(tableHeader)
    return tableHeader
}

/**
 * 将集合视图的Block平铺成数据列表
 */
private fun flattenTimeLineView(
    menuItem: BlockResponse,
    tableVo: TableVO,
    blocks: List<BlockDTO>,
    baseHash: Int,
    responseList: MutableList<BlockResponse>
) {
    val schemaMap = tableVo.schemaMap
    val showTitle = tableVo.currentViewVisiblePropertyAndSchemaList.firstOrNull { it.schemaDTO.type == CollectionSchemaType.TITLE } != null
    // A timeline header must be an ancestor of menuItem, as addMenuItem arranges for timeline
    // views; otherwise the !! or the cast throws.
    val timelineInfo = menuItem.getExtAncestorWithExtType(100014)!!.blockExtData as TimelineInfo
    val dateBy = timelineInfo.timeBy
    val dateByEnd = timelineInfo.timeByEnd
    // Timeline rows have no load limit: every block is walked.
    blocks.forEach { block ->
        addTimelineRow(schemaMap, dateBy, dateByEnd, timelineInfo, tableVo, baseHash, responseList, menuItem, showTitle, block, 0, emptySet())
    }
    if (tableVo.tableEditable) {
        // 表格尾部
        val tableFooter = menuItem.createExtItem(
            100017,
            "timeline_create_row_${menuItem.block.uuid}",
            baseHash
        ).apply {
            this.block = menuItem.block
        }
        responseList.add(tableFooter)
    }
}

private fun addTimelineRow(
    schemaMap: Map<String, CollectionSchemaDTO>,
    dateBy: String?,
    dateByEnd: String?,
    timelineInfo: TimelineInfo,
    tableVo: TableVO,
    baseHash: Int,
    responseList: MutableList<BlockResponse>,
    menuItem: BlockResponse,
    showTitle: Boolean,
    block: BlockDTO,
    subLevel: Int,
    blockIdPath: Set<String>
) {
    // Uses the same cycle and depth guard as table and list rows.
    if (blockIdPath.contains(block.uuid ?: "")) {
        return
    } else if (subLevel > 10) {
        return
    }
    val newIdPath = blockIdPath.toMutableSet().apply {
        add(block.uuid ?: "")
    }
    val hashPath = blockIdPath.joinToString("/").hashCode()

    val collectionProperties = block.data?.collectionProperties
    // The start comes from the dateBy property. When that is missing, it falls back to the end
    // property's value.
    var startDayStamp: Long? = schemaMap.get(dateBy)?.getDateTime(block, dateBy.orEmpty())
    if (startDayStamp == null) {
        //补兜底
        startDayStamp = schemaMap.get(dateByEnd)?.getDateTime(block, dateByEnd.orEmpty())
    }
    // The start is snapped to the beginning of its time unit.
    val startTimeStamp = startDayStamp?.let { it.getTimeItemStart(timelineInfo.unitTime) }
    // A block with neither date gets no row, but its nested sub-items below are still walked.
    if (startTimeStamp != null) {
        var end = schemaMap.get(dateByEnd)?.getDateTime(block, dateByEnd.orEmpty(), true)
        if (end != null) {
            // For units shorter than a day, the end is moved back by one before snapping, so an
            // end lying exactly on a unit boundary stays in the earlier unit. For day or longer
            // units, the end is snapped as is.
            end =
                if (timelineInfo.unitTime < TimelineInfo.UNIT_TIME_ONE_DAY) (end - 1).getTimeItemEnd(timelineInfo.unitTime)
                else end.getTimeItemEnd(timelineInfo.unitTime)
        }
        // A missing end, or one not after the start, becomes the end of the start's own unit.
        // Every emitted row therefore spans at least one unit.
        if (end == null || startTimeStamp >= end) {
            //end空值或者不对时补位
            end = startTimeStamp.getTimeItemEnd(timelineInfo.unitTime)
        }
        val tablePropertyList = tableVo.currentViewVisiblePropertyAndSchemaList.mapNotNull { schema ->
            if (schema.schemaDTO.type == CollectionSchemaType.TITLE) {
                null
            } else {
                val contentIsEmpty = CollectionViewHelper.contentIsEmpty(block, schema.schemaDTO, collectionProperties?.get(schema.propertyDTO.property))
                if (contentIsEmpty) {
                    null
                } else {
                    schema.propertyDTO
                }
            }
        }
        // subLevel is part of the hash, so the same block at a different depth hashes differently.
        val rowItemHashCode = Objects.hash(baseHash, block, subLevel)
        val tableRowItem = menuItem.createExtItem(
            100016,
            "timeline_row_${block.uuid}_$hashPath",
            rowItemHashCode
        ).apply {
            this.block = block
            this.blockExtData = TimeLineCollectionViewRowItem(block, tablePropertyList, schemaMap, showTitle, startTimeStamp, end, timelineInfo.zoomLevel, rowItemHashCode, subLevel)
        }
        responseList.add(tableRowItem)
    }
    // Unlike table and list rows, this uses currentViewSubItemStyle and does not check
    // subitemsInfo.isEnable. Children also reuse the base hash instead of this row's hash.
    if (tableVo.currentViewSubItemStyle == SubItemStyle.Nested && block.subitemToggleState) {
        tableVo.subitemsInfo.getSubitems(block.uuid).forEach { subItem ->
            addTimelineRow(schemaMap, dateBy, dateByEnd, timelineInfo, tableVo, baseHash, responseList, menuItem, showTitle, subItem, subLevel + 1, newIdPath)
        }
    }

}

private fun flattenFormView(menuItem: BlockResponse, tableVo: TableVO, baseHash: Int, responseList: MutableList<BlockResponse>) {
    // A form marked illegal produces no rows at all.
    if (tableVo.collectionView.format?.formIllegal == true) {
        return
    }
    val formTitle = menuItem.createExtItem(
        100019,
        "form_title_${tableVo.collectionView.uuid}",
        baseHash
    ).apply {
        this.block = menuItem.block
        this.subFocusId = tableVo.collectionView.uuid
    }
    responseList.add(formTitle)
    // Serial numbers show unless the format explicitly sets them to false; null counts as shown.
    val showSerialNumber = tableVo.collectionView.format?.formSerialNumber != false
    // Only form-typed properties whose schema type supports forms become questions. They are
    // numbered from 1 in this filtered order, so a skipped property leaves no gap.
    tableVo.currentViewVisiblePropertyAndSchemaList.asSequence().filter { it.propertyDTO is CollectionViewFormProperties && it.schemaDTO.type.supportFormView() }.forEachIndexed { index, schema ->
        val schemaDTO = schema.schemaDTO
        val propertyDTO = schema.propertyDTO
        val item = formTitle.createExtItem(
            100020,
            "form_question_title_${propertyDTO.property}",
            baseHash
        ).apply {
            this.block = menuItem.block
            this.subFocusId = propertyDTO.property
            this.formViewItemInfo = FormViewItemInfo(propertyDTO.property ?: "", schemaDTO, propertyDTO as CollectionViewFormProperties, showSerialNumber, index + 1)
        }
        responseList.add(item)
        // Option and answer rows hash from the question's info, so changing a question changes its
        // option rows.
        val hashCode = item.formViewItemInfo?.hashCode() ?: 0
        // Selectable types get one row per option, plus a create-option row when the schema is
        // editable. Every other type gets one common row carrying the schema type.
        if (schemaDTO.type.isSelectable()) {
            val property = TableProperty(
                propertyDTO.property ?: "",
                propertyDTO.visible == true,
                schemaDTO,
                null,
                schemaDTO.name,
                schemaDTO.type,
                tableVo.currentBlock.uuid ?: "",
                schemaDTO.options
            )
            schemaDTO.options?.forEach { optionDTO ->
                val option = item.createExtItem(
                    100023,
                    "form_option_${optionDTO.id}",
                    hashCode
                ).apply {
                    this.blockExtData = FormViewOptionInfo(property, optionDTO)
                }
                responseList.add(option)
            }
            if (tableVo.tableSchemaEditable) {
                // The create-option row carries a null option, which marks it apart from the real
                // options.
                val createOption = item.createExtItem(
                    100023,
                    "form_option_create${propertyDTO.property}",
                    hashCode
                ).apply {
                    this.blockExtData = FormViewOptionInfo(property, null)
                }
                responseList.add(createOption)
            }
        } else {
            val commonItem = item.createExtItem(
                100022,
                "form_common_${propertyDTO.property}",
                hashCode
            ).apply {
                this.blockExtData = schemaDTO.type
            }
            responseList.add(commonItem)
        }
    }
    // The form footer needs schema edit rights and comes after all questions.
    if (tableVo.tableSchemaEditable) {
        val formFooter = menuItem.createExtItem(
            100021,
            "form_footer${tableVo.collectionView.uuid}",
            baseHash
        )
        responseList.add(formFooter)
    }
}

var BlockResponse.formViewItemInfo: FormViewItemInfo?
    get() {
        return blockExtData as? FormViewItemInfo
    }
    set(value) {
        blockExtData = value
    }

private fun flattenCalendarView(menuItem: BlockResponse, tableVo: TableVO, blocks: List<BlockDTO>, baseHash: Int, responseList: MutableList<BlockResponse>) {
    // The hash includes the current day number, so the calendar row's hash changes on a new day
    // even when the rows are the same.
    val mutableDateHash = Objects.hash(baseHash, blocks, System.currentTimeMillis().getDayInt())
    val calendarView = menuItem.createExtItem(
        100024,
        "calendar_view_${tableVo.collectionView.uuid}",
        mutableDateHash
    )
    responseList.add(calendarView)
    // Only the DAY calendar type adds a second content row under the calendar row.
    if (tableVo.collectionView.format?.calendarType == CalendarType.DAY) {
        val dayItems = calendarView.createExtItem(
            100026,
            "calendar_view_${tableVo.collectionView.uuid}_day_content",
            mutableDateHash
        )
        responseList.add(dayItems)
    }
}
