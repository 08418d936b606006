/*
 * Builds and caches the visible row pages of a table page, together with their parent and subitem
 * relations. getRowBlocks loads the row pages from the ObjectBox box and hashes the page, the
 * table, the rows, the config and the views. It keys the result by page uuid in cacheMap. On a
 * hash match it replays the cached result; otherwise it creates a new CacheItem and
 * processRowBlocks fills its ReplaySubject from an RxJava pipeline. After each load,
 * delayTrimCacheTask is signalled, and SubitemsInfo holds the graph that decides which rows show
 * at top level.
 */
package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.forceUpdateTime
import android.project.com.editor_provider.model.filteredSubitemParent
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.subitem.ResolvedSubitemConfig
import com.next.space.block.model.subitem.SubitemDisplayDirection
import com.next.space.block.model.subitem.SubitemGraph
import com.next.space.block.model.subitem.SubitemMode
import com.next.space.block.model.subitem.resolveSubitemConfig
import com.next.space.block.model.subitem.resolveSubitemDisplayDirection
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.SubItemStyle
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.collectionViewOriginHash
import com.next.space.cflow.arch.utils.setLocalExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.editor.common.BlockFindInlineRefPageFunction
import com.next.space.cflow.table.calculate.TableBlockCalculateFactory
import com.next.space.cflow.table.model.TablePropertyAndSchema
import com.next.space.cflow.table.ui.base.getCurrentCoverType
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.next.space.cflow.table.ui.base.getSubItemStyle
import com.next.space.cflow.table.ui.base.isUserType
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.ReplaySubject
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * A process-wide singleton, so cacheMap and the trim subject are shared by every table page that
 * calls getRowBlocks.
 */
object TableRowBlocksRetriever {

    // page block uuid -> cache
    internal val cacheMap = ConcurrentHashMap<String, CacheItem>()

    /**
     * Every signal first runs TableRowBlocksRetrieverIdleCacheTrimmer. Only after
     * CACHED_ITEM_MAX_TIME (30 000 ms) passes with no further signal does the debounced value
     * reach TableRowBlocksRetrieverCacheClearer, so loads that keep coming postpone the clearer.
     */
    internal val delayTrimCacheTask: PublishSubject<Unit> = PublishSubject.create<Unit>().apply {
        this.doOnNext(TableRowBlocksRetrieverIdleCacheTrimmer)
            .debounce(CACHED_ITEM_MAX_TIME, TimeUnit.MILLISECONDS)
            .subscribe(TableRowBlocksRetrieverCacheClearer)
    }

    // ------------------- Data -------------------

    /**
     * Parent/child (subitem) relations between the row blocks of a table.
     */
    class SubitemsInfo(
        val tableId: String,
        val config: ResolvedSubitemConfig,
        val displayDirection: SubitemDisplayDirection,
        val disable: Boolean,
        rows: Collection<BlockDTO> = emptyList(),
        private val visibleRecordIds: Set<String>? = null,
        private val matchedRecordIds: Set<String>? = null
    ) {

        /**
         * Pass-through to the resolved config; a null parentPropertyId makes rebuildGraph give
         * every row an empty parent list.
         */
        val parentPropertyId: String? get() = config.parentPropertyId
        val childrenPropertyId: String? get() = config.childrenPropertyId
        val mode: SubitemMode get() = config.mode
        /**
         * True only when subitems are enabled and the view shows children under parents; the
         * PARENTS-style direction never allows creation here.
         */
        val canCreateSubitem: Boolean
            get() = isEnable && displayDirection == SubitemDisplayDirection.CHILDREN

        /**
         * Row blocks keyed by [BlockDTO.uuid].
         *
         * Do not change [BlockDTO.uuid] after a record enters this container.
         */
        private val rowsById = LinkedHashMap<String, BlockDTO>()
        /**
         * Starts empty and is replaced wholesale by rebuildGraph after every add, so readers
         * always see a graph built from the current rowsById.
         */
        private var graph = SubitemGraph.create(emptyList(), emptyMap(), displayDirection)

        /**
         * This block must stay below rowsById and graph, because Kotlin runs initializers in
         * declaration order and addRows needs both to exist.
         */
        init {
            addRows(rows)
        }

        /**
         * A null or blank uuid drops the row silently. A repeated uuid replaces the earlier row
         * but keeps its original position in the LinkedHashMap, and each call rebuilds the whole
         * graph.
         */
        fun addRow(rowBlock: BlockDTO) {
            val id = rowBlock.uuid?.takeIf { it.isNotBlank() } ?: return
            rowsById[id] = rowBlock
            rebuildGraph()
        }

        /**
         * Batch form of addRow: all rows go into the map first, then the graph is rebuilt once
         * instead of once per row.
         */
        fun addRows(rows: Collection<BlockDTO>) {
            rows.forEach { row ->
                val id = row.uuid?.takeIf { it.isNotBlank() } ?: return@forEach
                rowsById[id] = row
            }
            rebuildGraph()
        }

        private fun rebuildGraph() {
            // A null visibleRecordIds means every row is visible. For example, rows A, B and C
            // with visible set {A, C} give [A, C], in insertion order.
            val visibleIds = rowsById.keys.filter { id ->
                visibleRecordIds?.contains(id) != false
            }
            // Each visible row maps to the uuids of the segments in its parent property, with
            // blank uuids dropped. If B's parent property holds one segment with uuid A, this
            // entry is B -> [A]; a row without that property maps to an empty list.
            val parentIdsByChild = visibleIds.associateWith { childId ->
                val row = rowsById[childId]
                row?.data?.collectionProperties
                    ?.let { properties -> parentPropertyId?.let { properties[it] } }
                    .orEmpty()
                    .mapNotNull { segment ->
                        segment.uuid?.takeIf { it.isNotBlank() }
                    }
            }
            graph = SubitemGraph.create(visibleIds, parentIdsByChild, displayDirection)
        }

        val isEnable: Boolean get() = config.isEnabled && !disable
        /**
         * False when disabled even if the graph has links; otherwise true once at least one row
         * has a display parent.
         */
        val isNotEmpty: Boolean get() = isEnable && graph.displayParentsByChild.isNotEmpty()

        fun getSubitems(blockId: String?): List<BlockDTO> {
            // A null or unknown id finds no entry and yields an empty list. Child ids whose row is
            // not in rowsById are skipped.
            return graph.displayChildrenByParent[blockId]
                .orEmpty()
                .mapNotNull { rowsById[it] }
        }

        /**
         * Only the first display parent is returned when the graph lists several.
         */
        fun getDisplayParent(blockId: String?): BlockDTO? = graph.displayParentsByChild[blockId]
            ?.firstOrNull()
            ?.let { rowsById[it] }

        fun isSubitem(blockId: String?): Boolean {
            if (blockId.isNullOrEmpty()) return false
            return !graph.displayParentsByChild[blockId].isNullOrEmpty()
        }

        fun isParent(blockId: String?): Boolean {
            if (blockId.isNullOrEmpty()) return false
            return !graph.displayChildrenByParent[blockId].isNullOrEmpty()
        }

        fun isTopParent(blockId: String?): Boolean {
            if (blockId.isNullOrEmpty()) {
                return false
            }
            // Needs both conditions, so a top-level row without children is not a top parent.
            return blockId in graph.topLevelIds && isParent(blockId)
        }

        /**
         * Follows the graph's order rather than insertion order, and drops ids whose row cannot be
         * resolved.
         */
        val allRows: Sequence<BlockDTO>
            get() = graph.orderedRecordIds.asSequence()
                .mapNotNull(TableRowBlocksRetrieverRowLookup(rowsById))

        val allTopLevelRecords: Sequence<BlockDTO>
            get() = graph.topLevelIds.asSequence()
                .mapNotNull(TableRowBlocksRetrieverTopLevelRowLookup(rowsById))

        /**
         * Top-level ids are narrowed by TableRowBlocksRetrieverParentIdFilter, which is given this
         * instance, and the ids left are then resolved to rows.
         */
        fun getAllTopParents(): Sequence<BlockDTO> = graph.topLevelIds.asSequence()
            .filter(TableRowBlocksRetrieverParentIdFilter(this))
            .mapNotNull(TableRowBlocksRetrieverTopParentRowLookup(rowsById))

        val allParents: Sequence<BlockDTO>
            get() = graph.displayChildrenByParent.keys
                .asSequence()
                .mapNotNull(TableRowBlocksRetrieverParentRowLookup(rowsById))

        val allSubItems: Sequence<BlockDTO>
            get() = graph.displayParentsByChild.keys
                .asSequence()
                .mapNotNull(TableRowBlocksRetrieverSubItemRowLookup(rowsById))

        /**
         * The flag is first cleared on every held row, so an unfiltered instance (matchedRecordIds
         * null) leaves all flags false. In a filtered instance, each ordered id that was not
         * itself matched is flagged. Rows are shared by reference with the instance they were
         * copied from, so the flags land on the same BlockDTO objects.
         */
        fun restoreFilteredParentFlags() {
            rowsById.values.forEach { it.filteredSubitemParent = false }
            val matchedIds = matchedRecordIds ?: return
            // rows that are only shown as ancestors of matched rows
            graph.orderedRecordIds.asSequence()
                .filter { id -> matchedIds.contains(id).not() }
                .mapNotNull(TableRowBlocksRetrieverAncestorRowLookup(rowsById))
                .forEach { row -> row.filteredSubitemParent = true }
        }

        /**
         * Keeps only matched ids that are already in the graph, then adds each one's display
         * ancestors. For example, if C matches and its ancestors are B and A, visible becomes {C,
         * B, A}. The copy holds the same rows and settings but builds its graph from those visible
         * ids only.
         */
        fun filteredFor(matchedRecordIds: Collection<String>): SubitemsInfo {
            val matched = matchedRecordIds
                .filterTo(linkedSetOf()) { graph.orderedRecordIds.contains(it) }
            val visible = linkedSetOf<String>()
            visible.addAll(matched)
            matched.forEach { matchedId -> visible.addAll(graph.displayAncestors(matchedId)) }
            return SubitemsInfo(
                tableId = tableId,
                config = config,
                displayDirection = displayDirection,
                disable = disable,
                rows = rowsById.values,
                visibleRecordIds = visible,
                matchedRecordIds = matched
            )
        }

    }



    /**
     * Emitted once per load through CacheItem.loadComplete; rowBlocks is the filtered and sorted
     * list, while subitemsInfo may still hold rows removed by the filter.
     */
    data class RowBlocksResult(
        val currentBlock: BlockDTO, // page block
        val rowBlocks: List<BlockDTO>, // row pages
        val subitemsInfo: SubitemsInfo
    )

    /**
     * Holds one load per page uuid; hashExcludeQuickSearch is the key that getRowBlocks compares
     * to decide reuse.
     */
    internal class CacheItem(
        val hashExcludeQuickSearch: Int
    ) {
        // for cache trim
        var lastActiveTime = System.currentTimeMillis()
        /**
         * Replays at most one value, so a subscriber that arrives after the load has finished
         * still gets the result and then completion.
         */
        val loadComplete = ReplaySubject.createWithSize<RowBlocksResult>(1)
    }

    internal const val CACHED_ITEM_MAX_TIME: Long = 30 * 1000 // cache item hold 30s

    /**
     * Returns two hashes. The first covers the page block, plus the table block when it is a
     * different object. The second extends the first with each sub node's updatedAt and
     * forceUpdateTime.
     */
    private fun calTableHashExcludeQuickSearch(
        box: Box<BlockDTO>,
        tableBlocks: TableRepository.TableBlocks,
        subNodes: List<BlockDTO>? = null, // sub-node pages
        calculatedTableSet: MutableSet<String> = mutableSetOf()
    ): Pair<Int, Int> {
        val pageBlock = tableBlocks.currentBlock
        val tableBlock = tableBlocks.tableBlock
        // The set is filled but not returned; with the default argument it is a new set on every
        // call.
        calculatedTableSet.add(pageBlock.uuid ?: "")
        calculatedTableSet.add(tableBlock.uuid ?: "")
        // With no list passed in, the rows are read from the table block's subNodes ids; a null
        // subNodes gives an empty list.
        val subNodesNotNull = subNodes
            ?: tableBlock.subNodes?.map { it.toObjectBoxId() }?.let { box.getSafe(it) }.orEmpty()
        // set quick search to null so that it doesn't change the hash
        val tmpQuickSearch = pageBlock.getCollectionViewQuickSearch()
        // The quick search is stored as a local extension, which takes part in pageBlock.hashCode,
        // so it is cleared only for as long as the hashes are computed.
        pageBlock.setLocalExtension("collection_view_quick_search", null)
        var originHash = pageBlock.hashCode()
        // Uses an identity check, so when the page is itself the table block its hash is not
        // folded in twice.
        if (pageBlock !== tableBlock) {
            originHash = Objects.hash(originHash, tableBlock.hashCode())
        }
        var subBlocksHash = originHash
        // The fold depends on order: with rows r1 and r2 the result is hash(hash(originHash, u1,
        // f1), u2, f2), so reordering or touching any row changes it.
        subNodesNotNull.forEach {
            subBlocksHash = Objects.hash(subBlocksHash, it.updatedAt, it.forceUpdateTime)
        }
        // reset quick search
        pageBlock.setLocalExtension("collection_view_quick_search", tmpQuickSearch)
        return originHash to subBlocksHash
    }

    /**
     * Rows are filtered before hashing, so archived or non-page sub nodes never affect the cache
     * key. The returned Observable comes either from an existing cache item or from a newly
     * started load.
     */
    fun getRowBlocks(
        config: TableRepository.GetTableConfig,
        box: Box<BlockDTO>,
        tableBlocks: TableRepository.TableBlocks,
        views: List<CollectionViewDTO>,
        currentView: CollectionViewDTO,
        subNodes: Collection<String>
    ): Observable<RowBlocksResult> {
        val pageBlock = tableBlocks.currentBlock

        // The list stays mutable because processRowBlocks later filters, replaces and re-sorts it
        // in place.
        val rowPageBlocks = box.getSafe(subNodes.map { it.toObjectBoxId() }).toMutableList()
            .apply {
                // row pages may contain archive page, we should remove it
                retainAll { it.status == BlockStatus.NORMAL && it.type == BlockType.Page }
            }

        // The prefiltered rows are passed in, so the helper does not read subNodes from the box
        // again.
        val (originHash, subBlocksHash) = calTableHashExcludeQuickSearch(box, tableBlocks, rowPageBlocks)

        // the view is hashed without its load limit
        val loadLimit = currentView.format?.loadLimit
        // This mutates the shared view object and puts the old value back right after, so the view
        // must not be read elsewhere between these lines.
        currentView.format?.loadLimit = 0
        val viewHash = currentView.hashCode()
        currentView.format?.loadLimit = loadLimit
        // Any change in config, view (load limit aside), the view list or the page, table and row
        // hashes gives a new key and forces a new load.
        val hashExcludeQuickSearch = Objects.hash(
            config,
            viewHash,
            views,
            subBlocksHash
        )
        // Both hashes are written to the page block on every call, whether or not the cache is
        // reused.
        pageBlock.setMemoryExtension("hashExcludeQuickSearch", hashExcludeQuickSearch)
        pageBlock.collectionViewOriginHash = originHash
        val currentPageId = pageBlock.uuid.orEmpty()

        // check whether cache item do not need to update
        val tmpCacheItem = cacheMap[currentPageId]
        // Views with the PAGE_CONTENT cover never reuse, so their cover content is rebuilt on
        // every call.
        if (currentView.getCurrentCoverType() != BoardCoverType.PAGE_CONTENT
            && tmpCacheItem != null
            && tmpCacheItem.hashExcludeQuickSearch == hashExcludeQuickSearch
        ) {
            // The log tag joins the file name and method name of stack frame 2, and saveLogForTag
            // decides whether the message is queued.
            val element = Thread.currentThread().stackTrace[2]
            val tag = element.fileName + "-" + element.methodName
            if (saveLogForTag(tag)) {
                enqueueLog(
                    LogLevel.D,
                    tag,
                    "row blocks reuse：$currentPageId",
                )
            }
            // Refreshing the time keeps a reused entry active for the trim logic.
            tmpCacheItem.lastActiveTime = System.currentTimeMillis()
            // The replayed result is passed through TableRowBlocksRetrieverMemoryExtensionCopier
            // with this call's page block, box and view before it is emitted.
            return tmpCacheItem.loadComplete.map(
                TableRowBlocksRetrieverMemoryExtensionCopier(
                    pageBlock,
                    box,
                    currentView
                )
            )
        }

        // Replaces any older entry for this page, so later calls with the same hash subscribe to
        // this load even while it is still running.
        val newCacheItem = CacheItem(hashExcludeQuickSearch).also {
            cacheMap[currentPageId] = it
        }
        return processRowBlocks(
            rowPageBlocks,
            box,
            pageBlock,
            currentView,
            config,
            tableBlocks,
            subNodes,
            newCacheItem
        )
    }

    /**
     * The pipeline is subscribed here and runs on its own. Callers receive only
     * newCacheItem.loadComplete, which gets the result or, through the error forwarder, the
     * failure.
     */
    private fun processRowBlocks(
        rowPageBlocks: MutableList<BlockDTO>,
        box: Box<BlockDTO>,
        pageBlock: BlockDTO,
        currentView: CollectionViewDTO,
        config: TableRepository.GetTableConfig,
        tableBlocks: TableRepository.TableBlocks,
        subNodes: Collection<String>,
        newCacheItem: CacheItem,
    ): Observable<RowBlocksResult> {
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(
                LogLevel.D,
                tag,
                "processRowBlocks：${pageBlock.uuid}",
            )
        }

        val pageSchema = pageBlock.data?.schema.orEmpty()
        // View properties missing from the page schema are dropped. Only those left drive the date
        // and user handling below.
        val pageProps: List<TablePropertyAndSchema> = currentView.getCurrentPropertyList().mapNotNull {
            pageSchema[it.property]?.let { schemaDTO ->
                TablePropertyAndSchema(it, schemaDTO)
            }
        }

        val groupedProps = pageProps.groupBy { it.schemaDTO.type }
        // date props
        val dateTimePropLists: List<TablePropertyAndSchema> =
            groupedProps[CollectionSchemaType.DATE].orEmpty() + groupedProps[CollectionSchemaType.DATETIME].orEmpty()
        // user props
        val userPropLists: List<TablePropertyAndSchema> = groupedProps.flatMap { entry ->
            if (entry.key.isUserType()) entry.value else emptyList()
        }
        // Filled by the row preparer while rows pass through, then read once to fetch the users.
        val userIds: MutableSet<String> = mutableSetOf()
        // Non-null only for reference tables, where it is the current page's uuid.
        val refTablePageId = if (tableBlocks.isRefTable) tableBlocks.currentBlock.uuid else null

        // subscribe来自于RxJava框架，它用于订阅一个Observable或Single，并接收发射的数据或错误通知。
        // 通过subscribe方法，我们可以指定如何处理订阅的数据，包括数据的消费、错误的处理等。
        Observable.fromIterable(rowPageBlocks)
            .doOnNext(
                TableRowBlocksRetrieverRowBlockPreparer(
                    dateTimePropLists,
                    userPropLists,
                    refTablePageId,
                    box,
                    pageBlock,
                    userIds
                )
            )
            .flatMap(TableRowBlocksRetrieverPageContentCoverApplier(currentView, box))
            .ignoreElements()
            // user ids are collected while the rows are emitted, so read them on subscription
            .andThen(Observable.defer { UserProvider.instance.getUserList(userIds.toList()) })
            .doOnComplete {
                val inlineRefRowBlocks = rowPageBlocks
                    .map(BlockFindInlineRefPageFunction(box)::apply)

                // Runs on the full row list before filtering, so the calculations see every row.
                TableBlockCalculateFactory.calculate(box, pageBlock, rowPageBlocks)

                // row blocks filtered by filter
                val schema = pageBlock.data?.schema!!
                val viewFilters = CollectionViewFilter.getViewFilters(box, pageBlock, schema, currentView)
                // all rows before filtering
                val bi = rowPageBlocks.toMutableList()
                val filteredIds = mutableSetOf<String>()
                // Filtering runs only when the config asks for it and the view has filters; the
                // uuids of removed rows are recorded to know whether subitem visibility must be
                // narrowed.
                if (config.applyFilter && viewFilters.filters.isNotEmpty()) {
                    rowPageBlocks.removeAll { row ->
                        if (!viewFilters.applyFilter(row)) {
                            filteredIds.add(row.uuid.orEmpty())
                            true
                        } else {
                            false
                        }
                    }
                }
                val tableBlock = tableBlocks.tableBlock
                val subitemConfig = resolveSubitemConfig(
                    tableBlock.uuid,
                    tableBlock.data?.format?.openSubItem,
                    tableBlock.data?.schema.orEmpty()
                )
                val displayDirection = currentView.format.resolveSubitemDisplayDirection()
                bi.sortWith(CollectionViewSortByProperty(pageBlock, currentView, subNodes))
                // Subitems are disabled for calendar views and for views without a subitem style.
                val subitemsInfo = SubitemsInfo(
                    tableId = tableBlock.uuid.orEmpty(),
                    config = subitemConfig,
                    displayDirection = displayDirection,
                    disable = currentView.type == ViewType.CALENDAR || currentView.getSubItemStyle() == null,
                    rows = bi
                )
                // Clears stale flags left on these shared rows by an earlier load before any
                // filtered copy sets new ones.
                subitemsInfo.restoreFilteredParentFlags()
                // If the filter removed rows, the remaining rows become the matched set. Their
                // ancestors stay visible and are flagged as filtered parents.
                val finalSubitemsInfo = if (filteredIds.isNotEmpty() && subitemsInfo.isEnable) {
                    subitemsInfo.filteredFor(rowPageBlocks.mapNotNull { it.uuid }).apply { restoreFilteredParentFlags() }
                } else subitemsInfo
                // For nested, card or parent-only styles with any subitem link, the list becomes
                // the top-level records. For example, if B's parent is A and the graph puts only A
                // at top level, rowPageBlocks becomes [A].
                when (currentView.getSubItemStyle()) {
                    SubItemStyle.Nested, SubItemStyle.Card, SubItemStyle.ParentOnly -> {
                        if (finalSubitemsInfo.isNotEmpty) {
                            rowPageBlocks.clear()
                            rowPageBlocks.addAll(finalSubitemsInfo.allTopLevelRecords.toList())
                        }
                    }
                    else -> Unit
                }

                // Sorted again because the top-level replacement above follows graph order, not
                // the view's sort.
                rowPageBlocks.sortWith(CollectionViewSortByProperty(pageBlock, currentView, subNodes))

                val rowBlocksResult = RowBlocksResult(pageBlock, rowPageBlocks, finalSubitemsInfo)
                // Emitting and then completing releases every subscriber waiting on this cache
                // item, including reuse callers.
                newCacheItem.loadComplete.onNext(rowBlocksResult)
                newCacheItem.loadComplete.onComplete()
                // Each finished load restarts the 30-second debounce before the cache clearer
                // runs.
                delayTrimCacheTask.onNext(Unit)
            }
            .doOnError(TableRowBlocksRetrieverLoadErrorForwarder(newCacheItem))
            .subscribe()
        return newCacheItem.loadComplete
    }
}
