/*
 * Serves as the single access point for table (collection) data, reading table blocks, their views
 * and row pages from the local ObjectBox store and turning edits into OperationDTO lists that
 * BlockRepository submits as transactions. Most public methods take the Box from
 * BlockRepository.getBox(), pass it through a named map or flatMap function object, and often
 * switch to the io scheduler. Methods ending in Op, and the internal builders, only return
 * operations or OpListResult values so that callers can join several edits into one transaction;
 * the others submit or queue their own SaveDTO. Reads resolve a block into TableBlocks first, so a
 * reference table and the table it points at travel together. The top-level extensions at the end
 * keep per-block values in memory or local extensions.
 */
package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.*
import android.project.com.editor_provider.widget.TagColor
import android.util.LruCache

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.DateFormat
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.next.space.block.model.TimeFormat
import com.next.space.block.model.table.AggregationActionDTO
import com.next.space.block.model.table.BoardCardSize
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionFilterGroupDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionTimelinePreference
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.block.model.table.CollectionViewGroupBy
import com.next.space.block.model.table.FormatDTO
import com.next.space.block.model.table.OptionDTO
import com.next.space.block.model.table.SorterDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.ZoomLevel
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.defaultRandom
import com.next.space.cflow.arch.utils.findValidNameWithNumberSuffix
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.utils.refTableBlock
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.common.BlockFindInlineRefPageFunction
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.editor.utils.toMutableListOrCast as toMutableListOrCastNullable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableGroups
import com.next.space.cflow.table.model.TablePropertyAndSchema
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.*
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.checkBlockLimit
import com.next.space.cflow.user.provider.matchByKeywords
import com.next.space.kmm.base.search
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import com.next.space.kmm.constants.KmmConstants
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.objectbox.RxQuery
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import com.zenrorel.speed.collections.toMutableListOrCast

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmInline
import com.google.gson.reflect.TypeToken
import com.next.space.cflow.arch.utils.checkMap
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setLocalExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.block.BlockSubmit
import com.zenrorel.arch.json.JsonUtils

/**
 * Table 模块数据访问入口。
 *
 * 负责 Table 数据库查询、视图配置更新、行模板处理与字段变更等逻辑。
 */
object TableRepository {

    const val TAG = "CollectionView"

    /**
     * Width given to every TablePropertyDTO built here, in changeCollectionViewType and
     * fixViewPropertyList, after conversion to Float.
     */
    val DEFAULT_COLUMN_WIDTH = 200

    /**
     * 首屏加载时读取的行数
     */
    private const val FIRST_LOAD_SUB_NODES_COUNT = 50

    /**
     * Base read configuration with no row limit and filters on; callers change it through copy(),
     * e.g. getTableMarkdown caps rows at 100 and convertToSimpleTable turns filtering off.
     */
    val GET_TABLE_CONFIG_DEFAULT = GetTableConfig()

    /**
     * Used as a bounded set of row ids in ensureBlockCardColor. put returns null only for an id
     * that is not already cached, so a row gets at most one colour operation while its id stays
     * among the 100 most recent; once evicted, the same id can be coloured again.
     */
    private val latestSetBlockColorIds = LruCache<String, Unit>(100)

    /**
     * conversion table
     *
     * @param uuid 用于指定 Table 的唯一标识。
     * @param viewType 视图类型。
     * @param isPage 用于标记是否为页面级 Table。
     * @param sampleData 是否生成示例数据。
     */
    fun conversionTable(
        uuid: String,
        viewType: ViewType = ViewType.TABLE,
        isPage: Boolean = true,
        sampleData: Boolean = true
    ): Observable<OpListResult<BlockDTO>> = BlockRepository.getNoteInDb(uuid)
        .flatMap(TableRepositoryLoadedPageConverter(viewType, isPage, sampleData))

    /**
     * conversion table
     *
     * @param pageBlock 页面级 Block 数据。
     * @param viewType 视图类型。
     * @param isPage 用于标记是否为页面级 Table。
     * @param sampleData 是否生成示例数据。
     */
    fun conversionTable(
        pageBlock: BlockDTO,
        viewType: ViewType = ViewType.TABLE,
        isPage: Boolean = true,
        sampleData: Boolean = true
    ): Observable<OpListResult<BlockDTO>> {

        // The block-limit check for the page's space runs first, so the box loader and the op
        // builder only run after that check emits; the whole chain is subscribed on the io
        // scheduler.
        return UserProvider.instance.checkBlockLimit(pageBlock.spaceId)
            .flatMap(TableRepositoryConversionBoxLoader)
            .map(TableRepositoryConversionTableOpsBuilder(pageBlock, isPage, sampleData, viewType))
            .subscribeOn(Schedulers.io())
    }

    /**
     * convert table type
     *
     * @param uuid 用于指定 Table 的唯一标识。
     * @param toType 用于指定转换后的类型。
     */
    fun convertTableType(
        uuid: String,
        toType: BlockType
    ): Observable<Boolean> = BlockRepository.getNoteInDb(uuid)
        .flatMap(TableRepositoryTableTypeUpdateSubmitter(toType))

    /**
     * create collection view dto
     *
     * @param tableBlock Table 的 Block 数据。
     * @param type 用于指定要创建或转换的视图类型。
     * @param title 用于指定名称或标题。
     */
    internal fun createCollectionViewDTO(
        tableBlock: BlockDTO,
        type: ViewType,
        title: String = applicationContext.getString(R.string.tablerepository_kt_str_0)
    ): CollectionViewDTO {
        // Builds an unsaved view with a fresh random uuid, parented to the table block, and with
        // the table's subNodes as its page order; nothing is persisted here.
        val dto = CollectionViewDTO()
        dto.uuid = UUID.randomUUID().toString()
        dto.spaceId = tableBlock.spaceId
        dto.status = BlockStatus.NORMAL
        dto.parentId = tableBlock.uuid ?: ""
        dto.pageSort = tableBlock.subNodes
        // Fills type, property list and type-specific format fields before the timestamp and title
        // are set.
        changeCollectionViewType(tableBlock, dto, type)
        dto.createdAt = System.currentTimeMillis()
        dto.title = title
        return dto
    }

    /**
     * change collection view type
     *
     * @param tableBlock Table 的 Block 数据。
     * @param collectionView 视图的配置快照。
     * @param targetType 目标视图类型。
     */
    internal fun changeCollectionViewType(
        tableBlock: BlockDTO,
        collectionView: CollectionViewDTO,
        targetType: ViewType
    ) {
        // Resets the view for the target type: the property list is rebuilt from the schema, so
        // earlier visibility and width choices are replaced, and only the format fields of the
        // chosen type are set.
        collectionView.type = targetType
        // Creates the format object when it is missing, so that the type-specific assignments
        // below always have a target.
        val format = collectionView.format ?: FormatDTO().also {
            collectionView.format = it
        }
        val schema = tableBlock.data?.schema ?: emptyMap()
        // Form views show every property; other types take the view's own default visibility. The
        // title column is made visible in all cases.
        val show =
            targetType == ViewType.FORM || collectionView.getPropertyDefaultVisible(tableBlock)

        // Keeps the first SELECT-type property in schema iteration order; boards group by it, and
        // a schema with no SELECT property leaves it null.
        var selectTypeProperty: TablePropertyDTO? = null
        val propertyList = schema.map {
            TablePropertyDTO().apply {
                property = it.key
                visible = it.key == "title" || show
                width = DEFAULT_COLUMN_WIDTH.toFloat()
                // The null check makes the first match stick, e.g. with SELECT properties s1 then
                // s2, grouping uses s1.
                if (selectTypeProperty == null && it.value.type == CollectionSchemaType.SELECT) {
                    selectTypeProperty = this
                }
            }
        }
        collectionView.setCurrentPropertyList(propertyList)

        // For a board without any SELECT property, boardGroupBy becomes null and boardGroups is
        // left as it was.
        if (targetType == ViewType.BOARD) {
            format.boardCoverType = BoardCoverType.NONE
            format.boardCardSize = BoardCardSize.MEDIUM
            format.boardGroupBy = selectTypeProperty?.let { property ->
                val groupBy = CollectionViewGroupBy()
                groupBy.property = property.property
                groupBy
            }
            if (selectTypeProperty != null) {
                val groups: MutableList<CollectionViewGroup> = mutableListOf()

                // The first group carries a null value, and one group per option follows in option
                // order, e.g. options A, B give groups [null, A, B], all visible.
                val tagPropertyGroup = CollectionViewGroup()
                tagPropertyGroup.property = selectTypeProperty?.property
                tagPropertyGroup.propertyType =
                    tableBlock.data?.schema?.get(tagPropertyGroup.property)?.type
                tagPropertyGroup.value = null
                tagPropertyGroup.visible = true
                groups.add(tagPropertyGroup)

                selectTypeProperty?.property?.let { propertyId ->
                    schema[propertyId]?.let { propertySchema ->
                        propertySchema.options?.forEach {
                            val item = CollectionViewGroup()
                            item.property = propertyId
                            item.propertyType = propertySchema.type
                            item.value = it.value
                            item.visible = true
                            groups.add(item)
                        }
                    }
                }

                format.boardGroups = groups
            }
        } else if (targetType == ViewType.GALLERY) {
            // Gallery views take their cover from the page content.
            format.galleryCoverType = BoardCoverType.PAGE_CONTENT
        } else if (targetType == ViewType.TIME_LINE) {
            // Timeline views start at month zoom; the existing date fields are kept only while
            // they still name date-typed properties.
            format.timelinePreference = CollectionTimelinePreference().apply {
                zoomLevel = ZoomLevel.MONTH
            }
            // Date-typed property ids in schema order. An invalid start takes the first of them
            // and an invalid end the second, e.g. with a single date property d1 the start becomes
            // d1 and the end null.
            val dateTypeSchemas = schema.mapNotNull { if (it.value.isDateType()) it.key else null }
            if (dateTypeSchemas.contains(format.timelineBy).not()) {
                format.timelineBy = dateTypeSchemas.firstOrNull()
            }
            if (dateTypeSchemas.contains(format.timelineByEnd).not()) {
                format.timelineByEnd = dateTypeSchemas.getOrNull(1)
            }
        } else if (targetType == ViewType.CALENDAR) {
            // Same selection as for timelines, applied to the calendar start and end fields.
            val dateTypeSchemas = schema.mapNotNull { if (it.value.isDateType()) it.key else null }
            if (dateTypeSchemas.contains(format.calendarBy).not()) {
                format.calendarBy = dateTypeSchemas.firstOrNull()
            }
            if (dateTypeSchemas.contains(format.calendarByEnd).not()) {
                format.calendarByEnd = dateTypeSchemas.getOrNull(1)
            }
        } else if (targetType == ViewType.FORM) {
            // Forms turn on both the description and the serial-number display.
            format.formShowDescription = true
            format.formSerialNumber = true
        }
    }

    /**
     * set date property
     *
     * @param tableBlock Table 的 Block 数据。
     * @param collectionView 视图的配置快照。
     */
    internal fun setDateProperty(
        tableBlock: BlockDTO,
        collectionView: CollectionViewDTO
    ): Observable<Boolean> {
        // The two keys are format field names that later receive property ids through
        // updateTableViewFormatMultiFieldsOp.
        val beginKey: String
        val endKey: String
        when (collectionView.type) {
            ViewType.TIME_LINE -> {
                beginKey = "timelineBy"
                endKey = "timelineByEnd"
            }

            ViewType.CALENDAR -> {
                beginKey = "calendarBy"
                endKey = "calendarByEnd"
            }

            else -> {
                // Only timeline and calendar views have date fields; any other type emits false
                // and changes nothing.
                return false.toObservable()
            }
        }
        val schema = tableBlock.data?.schema ?: emptyMap()
        val dateTypeSchemas = schema.mapNotNull { if (it.value.isDateType()) it.key else null }
        // With two or more date properties, both a start and an end can already be chosen, so no
        // property is created.
        if (dateTypeSchemas.size >= 2) {
            // 存在两个时间属性直接返回
            return Observable.just(true)
        }
        // With no date property at all, a start-time DATE property is created and bound to the
        // begin key; with exactly one, nothing is done here. Either way the result goes on to the
        // end-date step.
        val observable: Observable<Boolean> = if (dateTypeSchemas.isEmpty()) {

            // 不存在则需要创建
            val field = createProperty(
                applicationContext.getString(R.string.starting_time),
                CollectionSchemaType.DATE,
                tableBlock.data?.schema
            )
            // Chaining with concatOpResult lets the view-format operation use the id of the
            // property just added, and both are submitted as one transaction.
            val opResult = addTablePropertyOp(
                tableBlock.uuid!!,
                field
            ).concatOpResult {
                // The property id is read from the first step's result instead of the schema,
                // because the new property is not stored yet.
                val property = it.t.propertyDTO.property ?: ""
                updateTableViewFormatMultiFieldsOp(
                    collectionView.uuid!!,
                    beginKey to property
                )
            }
            val spaceId = tableBlock.spaceId!!
            with(BlockRepository) {
                opResult.submitAsTrans(spaceId)
            }
                .map(TableRepositoryStartTimeResultMapper)
        } else {
            true.toObservable()
        }
        // The end-date step receives endKey so that it can bind a property to the matching end
        // field.
        return observable.flatMap(TableRepositoryEndDatePropertyCreator(tableBlock, collectionView, endKey))
    }

    /**
     * 创建表格行的 Block 数据
     *
     * @param tableBlock Table 的 Block 数据。
     * @param spaceDTO 空间 Block 数据。
     * @param spaceViewDTO 空间视图数据。
     */
    internal fun createTableRowDTO(
        tableBlock: BlockDTO,
        spaceDTO: BlockDTO?,
        spaceViewDTO: SpaceViewDTO?
    ): BlockDTO {
        // Builds an unsaved row page under the table. The space falls back to the selected
        // workspace when the table has none; font and page layout come from the space view
        // settings and comment alignment from the space, and each is null when its source is
        // missing.
        val builder = CommonlyBlockBuilder()
        builder.type = BlockType.Page
        builder.parentId = tableBlock.uuid!!
        builder.spaceId = tableBlock.spaceId
            ?: UserProvider.instance.getSelectedWorkspaceSync()?.uuid
        builder.data = BlockDataDTO().apply {
            collectionProperties = LinkedHashMap()
            pageFixedWidth = true
            format = DataFormatDTO().apply {
                fontFormat = spaceViewDTO?.setting?.fontFormat
                pageLayout = spaceViewDTO?.setting?.pageLayout
                commentAlignment = spaceDTO?.setting?.commentAlignment
            }
        }
        // Created and updated times share one timestamp, and the logged-in user is recorded as
        // both creator and updater.
        val blockDTO = builder.build().also {
            it.createdAt = System.currentTimeMillis()
            it.updatedAt = it.createdAt
            it.createdBy = UserProvider.instance.getLoginUserIdBlock()
            it.updatedBy = it.createdBy
        }
        return blockDTO
    }

    /**
     * get table
     *
     * @param uuid 用于指定 Table 的唯一标识。
     * @param snapshotId 用于指定需要读取的快照版本。
     */
    fun getTable(
        uuid: String,
        snapshotId: String
    ): Observable<TableVO> {
        // The remote document is synced first and the table is then reloaded from the database.
        // Errors are routed to a fallback, and page-enter tracking runs after each emission and on
        // error.
        return syncRemoteTable(uuid, snapshotId)
            .flatMap(TableRepositoryGetTableDbReloader(uuid))
            .onErrorResumeNext(TableRepositoryGetTableErrorFallback(uuid))
            .doAfterNext(TableRepositoryGetTablePageEnterTracker)
            .doOnError(TableRepositoryGetTablePageEnterFailureTracker(uuid))
    }

    /**
     * sync remote table
     *
     * @param uuid 用于指定 Table 的唯一标识。
     * @param snapshotId 用于指定需要读取的快照版本。
     */
    fun syncRemoteTable(uuid: String, snapshotId: String = ""): Observable<BlockDTO> {
        // Syncs the document into the local store, then loads the synced block and any table it
        // references.
        return EditorRepository.syncDocInfoToLocal(
            uuid,
            snapshotId
        )
            .flatMap(TableRepositoryRefSyncedBlockLoader(uuid))
    }

    /**
     * get collection view from db
     *
     * @param uuid 视图的唯一标识。
     */
    fun getCollectionViewFromDb(uuid: String): Observable<CollectionViewDTO> = BlockRepository.getBox()
        .flatMap(TableRepositoryCollectionViewLookup(uuid))

    /**
     * 获取表格 Markdown 结果。
     */
    fun getTableMarkdown(tableId: String): Observable<Pair<String, TableVO>> {
        // Reads the table with at most 100 rows before building the markdown text.
        return getTableInDb(
            tableId,
            getTableConfig = GET_TABLE_CONFIG_DEFAULT.copy(
                limitSubNodes = 100
            )
        )
            .map(TableRepositoryMarkdownTableBuilder)
    }


    /**
     * get table in db
     *
     * @param uuid 用于指定 Table 的唯一标识。
     * @param getFirstData 用于指定查询时是否只加载首屏数据。
     * @param getSubNodes 是否将 subNodes 一并返回
     */
    fun getTableInDb(
        uuid: String,
        getFirstData: Boolean = false,
        getSubNodes: Boolean = true
    ): Observable<TableVO> {
        // Row limit, e.g. getSubNodes=false gives 0 even when getFirstData is true, getFirstData
        // alone gives 50, and otherwise there is no limit.
        val limitSubNodes = if (!getSubNodes) 0 else if (getFirstData) {
            FIRST_LOAD_SUB_NODES_COUNT
        } else {
            Int.MAX_VALUE
        }
        return getTableInDb(
            uuid,
            GET_TABLE_CONFIG_DEFAULT.copy(
                limitSubNodes = limitSubNodes
            )
        )
    }

    /**
     * Core lookup by uuid; the other overloads reach the same loader through a config.
     */
    fun getTableInDb(
        uuid: String,
        getTableConfig: GetTableConfig,
    ): Observable<TableVO> {
        return BlockRepository.getBox()
            .flatMap(TableRepositoryGetTableInDbLoader(uuid, getTableConfig))
    }

    /**
     * get table in db
     *
     * @param currentBlock 当前 Block 数据。
     * @param getFirstData 用于指定查询时是否只加载首屏数据。
     * @param getSubNodes 是否将 subNodes 一并返回
     * @param syncRemote 为 true 时，查询结束后再同步一次远端数据
     */
    fun getTableInDb(
        currentBlock: BlockDTO,
        getFirstData: Boolean = false,
        getSubNodes: Boolean = true,
        syncRemote: Boolean = false
    ): Observable<TableVO> {
        // Same limit rule as the uuid overload: 0 without sub nodes, 50 for the first screen,
        // otherwise unlimited.
        val limitSubNodes = if (!getSubNodes) 0 else if (getFirstData) {
            FIRST_LOAD_SUB_NODES_COUNT
        } else {
            Int.MAX_VALUE
        }
        return BlockRepository.getBox()
            .flatMap(TableRepositoryLimitedTableLoader(currentBlock, limitSubNodes))
            .doOnTerminate {
                if (syncRemote) {
                    syncRemoteTable(currentBlock.uuid ?: "")
                        .subscribeOn(Schedulers.io())
                        .subscribe(TableRepositoryRefTableRefresher(currentBlock))
                }
            }
    }

    /**
     * A null TableBlocks yields an empty stream. Otherwise the loaded table is zipped with the
     * permission roles, and any error is reported and then turned into completion, so subscribers
     * get no value instead of an error.
     */
    internal fun getTableInDb(
        tableBlocks: TableBlocks?,
        getTableConfig: GetTableConfig = GET_TABLE_CONFIG_DEFAULT
    ): Observable<TableVO> {
        tableBlocks ?: return Observable.empty()
        return BlockRepository.getBox()
            .flatMap(TableRepositoryCurrentViewTableLoader(tableBlocks, getTableConfig))
            .zipWith(getPermissionRole(tableBlocks.currentBlock), TableRepositoryTablePermissionApplier)
            .doOnError(TableRepositoryGetTableInDbErrorReporter)
            .onErrorComplete()
    }

    /**
     * Emits a pair of roles: for an ordinary table both entries come from the block itself, and
     * for a reference table the second comes from the referenced table. A failed or empty lookup
     * becomes NONE, so each side always gives a value to the zip.
     */
    private fun getPermissionRole(
        block: BlockDTO
    ): Observable<Pair<PermissionDTO.PermissionRole, PermissionDTO.PermissionRole>> {
        val role = BlockRepository.getSelfMaxPermission(block.uuid ?: "")
            .map(TableRepositoryOwnRoleMapper)
            .onErrorComplete()
            .defaultIfEmpty(PermissionDTO.PermissionRole.NONE)
        // Reference tables also need the rights on the target table, read by the uuid in data.ref.
        return if (block.type.isRefTable()) {
            val refUuid = block.data?.ref?.uuid ?: ""
            role.zipWith(
                BlockRepository.getSelfMaxPermission(refUuid)
                    .map(TableRepositoryRefTableRoleMapper)
                    .onErrorComplete()
                    .defaultIfEmpty(PermissionDTO.PermissionRole.NONE),
                TableRepositoryRolePairZipper
            )
        } else {
            role.map(TableRepositorySameRolePairMapper)
        }
    }


    /**
     * 修复视图属性列表与表格 schema 不一致的问题
     *
     * @param currentBlock 当前 Block 数据。
     * @param currentView 视图的配置快照。
     */
    private fun fixViewPropertyList(
        currentBlock: BlockDTO,
        currentView: CollectionViewDTO,
    ) {
        // A view whose property count equals the schema size is taken as in sync, and nothing is
        // written.
        val schema = currentBlock.data?.schema
        if (schema != null && currentView.getCurrentPropertyList().size == schema.size) {
            return
        }
        val schemaIds = currentBlock.data?.schema!!.keys.toMutableSet()

        // 移除已经被删除的字段
        val propertyList = currentView.getCurrentPropertyList().toMutableListOrCast()
        // retainAll keeps a view property only if its id can still be removed from schemaIds, so
        // duplicates after the first are dropped as well. E.g. schema {a,b,c} with view [a,x,a]
        // leaves [a], and b and c remain in schemaIds as new fields.
        var dirty = propertyList.retainAll {
            (schemaIds as MutableCollection<String?>).remove(it.property)
        }
        // Any schema id left over is missing from the view and is appended at the end with the
        // view's default visibility and the default width.
        if (schemaIds.isNotEmpty()) {
            // 出现新的字段
            val visible = currentView.getPropertyDefaultVisible(currentBlock)
            propertyList.addAll(schemaIds.asSequence().map {
                TablePropertyDTO().apply {
                    property = it
                    this.visible = visible
                    this.width = DEFAULT_COLUMN_WIDTH.toFloat()
                }
            })
            dirty = true
        }
        // Writes only when something was removed or added; the update subscription is not kept or
        // awaited.
        if (dirty) {
            updateTableViewFormat(
                currentView.uuid!!,
                currentView.getCurrentPropertyFieldName() ?: "",
                propertyList
            ).subscribe()
        }
    }

    /**
     * Retrieves the row blocks that match the config and the current view, then builds the TableVO
     * from them together with the blocks, views and box.
     */
    internal fun createTableVo(
        config: GetTableConfig,
        box: Box<BlockDTO>,
        tableBlocks: TableBlocks,
        views: List<CollectionViewDTO>,
        currentView: CollectionViewDTO,
        subNodes: Collection<String>,
    ): Observable<TableVO> {
        val currentBlock = tableBlocks.currentBlock
        return TableRowBlocksRetriever.getRowBlocks(
            config,
            box,
            tableBlocks,
            views,
            currentView,
            subNodes,
        ).map(TableRepositoryTableVoBuilder(currentBlock, config, currentView, box, tableBlocks, views))
    }

    /**
     * Decides per schema type whether a cell matches the quick-search keywords. Some types use
     * contains, some use search, and checkbox uses case-insensitive equality; unlisted types never
     * match.
     */
    internal fun List<SegmentDTO>?.checkQuickSearch(
        keywords: String,
        schema: CollectionSchemaDTO
    ): Boolean {
        return when (schema.type) {
            CollectionSchemaType.NUMBER -> {
                // Numbers are matched against their formatted text, so the keywords must match the
                // displayed format and not the raw value.
                NumberFormatUtils.getNumberText(
                    this.toTextTitle(),
                    schema.numberFormat
                ).contains(keywords)
            }

            CollectionSchemaType.CHECKBOX -> {
                // The checkbox state's display text must equal the keywords as a whole, ignoring
                // case.
                this.toCheckboxState()
                    .toCheckboxStateSegment()
                    .first()
                    .text
                    .lowercase() == keywords.lowercase()
            }

            CollectionSchemaType.MULTI_SELECT -> {
                // A multi-select cell matches when any of its options contains the keywords; a
                // null cell is false.
                this?.toTablePropertyOptions()
                    ?.any {
                        it.contains(keywords)
                    } ?: false
            }

            CollectionSchemaType.SELECT -> {
                // Only the first option of a select cell is checked.
                this?.toTablePropertyOptions()
                    ?.firstOrNull()
                    ?.contains(keywords) ?: false
            }

            CollectionSchemaType.PERSON -> {
                // Each listed user is resolved with a blocking lookup and matched by keywords;
                // users that cannot be found do not match.
                this?.toUserList()
                    ?.any {
                        (UserProvider.instance.getUserBlocking(it)?.matchByKeywords(
                            keywords,
                            true
                        ) == true)
                    }
                    ?: false
            }

            CollectionSchemaType.FILE -> {
                // Only segments kept by filterValidFileSequence are searched, by their text.
                this?.filterValidFileSequence()
                    ?.any { segment ->
                        segment.text.search(keywords)
                    } ?: false
            }

            CollectionSchemaType.RELATION -> {
                // firstNotNullOfOrNull stops at the first segment whose reference block has a
                // title, so that title alone decides the match.
                this?.firstNotNullOfOrNull { segment ->
                    segment.getInlineRefBlock()?.title?.search(keywords)
                } == true
            }

            CollectionSchemaType.URL,
            CollectionSchemaType.PHONE,
            CollectionSchemaType.EMAIL -> {
                // URL, phone and email cells are matched with plain contains on their URL text.
                this.toUrlText()
                    .contains(keywords)
            }

            CollectionSchemaType.TITLE,
            CollectionSchemaType.TEXT -> {
                // Title and text cells use search on the plain title text.
                this.toTitle()
                    .search(keywords)
            }

            else -> {
                false
            }
        }
    }

    /**
     * get group items
     *
     * @param tableBlock Table 的 Block 数据。
     * @param collectionView 视图的配置快照。
     * @param rowPageBlocks 表格行快照数据。
     * @param isCollectionGroup 标记是否按集合分组。
     * @param isFullRowBlocks 用于标记是否使用完整行数据构建分组。
     */
    fun getGroupItems(
        tableBlock: BlockDTO,
        collectionView: CollectionViewDTO,
        rowPageBlocks: List<BlockDTO>,
        isCollectionGroup: Boolean = false,
        isFullRowBlocks: Boolean = true
    ): Observable<TableGroups> {
        // Group computation runs in CollectionViewGroupHandler with the database box; the result
        // is wrapped in OptionalX for mapOptionalX.
        return BlockRepository.getBox().mapOptionalX { box ->
            OptionalX.of(
                CollectionViewGroupHandler.getGroupItems(
                    box,
                    tableBlock,
                    collectionView,
                    rowPageBlocks,
                    isCollectionGroup,
                    isFullRowBlocks
                )
            )
        }
    }

    /**
     * create default board groups
     *
     * @param uuid 用于指定 Table 的唯一标识。
     * @param viewUuid 视图的唯一标识。
     */
    fun createDefaultBoardGroups(
        uuid: String,
        viewUuid: String
    ) {
        // The setter is subscribed immediately and its result is not returned, so callers cannot
        // wait for the board group-by to be saved.
        BlockRepository.getBox().subscribe(TableRepositoryBoardGroupBySetter(uuid, viewUuid))
    }

    /**
     * create default select property
     *
     * @param schema schema 数据。
     */
    internal fun createDefaultSelectProperty(schema: Map<String, CollectionSchemaDTO>? = null): CollectionSchemaDTO {
        // The name is made unique against the given schema, and three options follow, each with a
        // fresh random id and a fixed colour.
        val property = createProperty(
            applicationContext.getString(R.string.tablerepository_kt_str_1),
            CollectionSchemaType.SELECT,
            schema
        )
        val options = ListOrEmpty<OptionDTO>()
        options.add(
            OptionDTO().apply {
                id = java.util.UUID.randomUUID().toString()
                value = applicationContext.getString(R.string.tablerepository_kt_str_2)
                color = -16664431
            }
        )
        options.add(
            OptionDTO().apply {
                id = java.util.UUID.randomUUID().toString()
                value = applicationContext.getString(R.string.tablerepository_kt_str_3)
                color = -2218450
            }
        )
        options.add(
            OptionDTO().apply {
                id = java.util.UUID.randomUUID().toString()
                value = applicationContext.getString(R.string.activityevents_kt_str_4)
                color = -2044157
            }
        )
        property.options = options
        return property
    }

    /**
     * create property
     *
     * @param expectName 期望的属性名称。
     * @param schemaType 用于指定字段类型。
     * @param schemaMap 已有的 schema 数据。
     */
    internal fun createProperty(
        expectName: String,
        schemaType: CollectionSchemaType,
        schemaMap: Map<String, CollectionSchemaDTO>? = null
    ): CollectionSchemaDTO {
        val property = CollectionSchemaDTO().apply {
            type = schemaType
        }
        // With an existing schema, the name is checked against the names already used and given a
        // number suffix when needed; without a schema, the expected name is used as it is.
        if (schemaMap != null) {
            val names = schemaMap.values.mapNotNull { it.name }
            property.name = names.findValidNameWithNumberSuffix(expectName)
            return property
        }
        property.name = expectName
        return property
    }

    /**
     * get table blocks in db
     *
     * @param uuid 用于指定 Table 的唯一标识。
     */
    fun getTableBlocksInDb(
        uuid: String
    ): Observable<TableBlocks> {
        // A null result from the box lookup is wrapped in OptionalX rather than emitted directly.
        return BlockRepository.getBox().mapOptionalX {
            OptionalX.of(it.getTableBlocksInDb(uuid))
        }
    }

    internal fun Box<BlockDTO>.getTableBlocksInDb(
        uuid: String
    ): TableBlocks? {
        // A uuid with no stored block gives null.
        val currentBlock = getSafe(uuid.toObjectBoxId()) ?: return null
        return getTableBlocksInDb(currentBlock)
    }

    internal fun Box<BlockDTO>.getTableBlocksInDb(
        currentBlock: BlockDTO
    ): TableBlocks? {
        // TableBlocks exists only when the block resolves to a table, directly or through a
        // reference.
        return findTableBlock(currentBlock)
            ?.let {
                TableBlocks(
                    currentBlock = currentBlock,
                    tableBlock = it,
                )
            }
    }

    // Receiver-less form of the box lookup by table id above, as the repository's closures call it.
    @JvmName("tableBlocksInDbOf")
    internal fun getTableBlocksInDb(store: Box<BlockDTO>, tableUuid: String): TableBlocks? =
        store.getTableBlocksInDb(tableUuid)

    /**
     * Resolves the table behind a block. Inline reference pages are applied first. A table is
     * normalised and returned itself; a reference table looks up its target, recurses so chains
     * resolve to the final table, and copies the target's title, schema and page properties into
     * its own data. Anything else gives null.
     */
    private fun Box<BlockDTO>.findTableBlock(
        currentBlock: BlockDTO
    ): BlockDTO? {

        BlockFindInlineRefPageFunction(this).apply(currentBlock)

        if (currentBlock.type.isTable()) {
            // is table
            currentBlock.checkData()
            removeInvalidTableSchemas(currentBlock)
            return currentBlock
        }

        if (currentBlock.type.isRefTable()) {
            // is ref table
            val refBlockId = currentBlock.data?.ref?.uuid ?: ""
            // Exact, case-sensitive uuid match; a target deleted thoroughly counts as missing and
            // yields null.
            val refBlock = query()
                .equal(BlockDTO_.uuid, refBlockId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()
                .firstOrNull()
                ?.takeIf {
                    it.status != BlockStatus.DELETED_THOROUGH
                }
                ?.let {
                    findTableBlock(it)
                }?.also {
                    // The current block's data is changed in memory only so that a reference table
                    // shows the target's title, schema and page properties; no write is made.
                    currentBlock.data!!.also { data ->
                        data.segments = it.getDisplayTitle().toSegment()
                        data.schema = it.data?.schema
                        data.collectionPageProperties = it.data?.collectionPageProperties
                    }
                    currentBlock.refTableBlock = it
                }
            return refBlock
        }
        return null
    }

    /**
     * 移除非法的 schema 数据
     */
    fun removeInvalidTableSchemas(tableBlock: BlockDTO): Boolean {
        // Gives the table a schema map when it has none, then removes entries with an empty key, a
        // null type or a null name. Returns true when anything was removed, so callers know the
        // schema changed.
        if (tableBlock.data?.schema == null) {
            tableBlock.data?.schema = LinkedHashMap()
        }
        var dirty = false
        (tableBlock.data?.schema!!.iterator()).let {
            while (it.hasNext()) {
                val entry = it.next()
                if (entry.key.isEmpty() || entry.value.type == null || entry.value.name == null) {
                    it.remove()
                    dirty = true
                }
            }
        }

        return dirty
    }

    /**
     * For a reference table, the current block's own views follow the target table's views in the
     * returned list.
     */
    internal fun Box<BlockDTO>.getAllTableBlocksViewsInDb(
        tableBlocks: TableBlocks
    ): List<CollectionViewDTO> {
        return getTableViewsInDb(tableBlocks.tableBlock).also {
            if (tableBlocks.isRefTable) {
                it.addAll(getTableViewsInDb(tableBlocks.currentBlock))
            }
        }
    }

    internal fun Box<BlockDTO>.getTableViewsInDb(
        tableBlock: BlockDTO
    ): MutableList<CollectionViewDTO> {
        // The database does not return rows in the order of the id list, so results are sorted by
        // each uuid's position in the table's views; ids with no stored view are left out.
        val viewUuids = (tableBlock.views ?: emptyList()).toTypedArray()
        return store.boxFor(CollectionViewDTO::class.java).query()
            .`in`(CollectionViewDTO_.uuid, viewUuids, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
            .also {
                if (it.size > 1) {
                    it.sortWith(TableRepositoryViewOrderComparator(viewUuids))
                }
            }
    }

    /**
     * Loads every stored block whose uuid is in the block's subNodes, by exact case-sensitive
     * match.
     */
    private fun Box<BlockDTO>.getSubNodeBlocks(blockDTO: BlockDTO): List<BlockDTO> {
        return query()
            .`in`(
                BlockDTO_.uuid,
                blockDTO.subNodes.toMutableListOrCastNullable().toTypedArray(),
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .find()
    }

    /**
     * Builds a save for the view's page order from the box, queues it, and runs on io.
     */
    private fun updateViewPageSortList(
        viewUuid: String,
        pageSortList: List<String>
    ): Observable<Boolean> =
        BlockRepository.getBox()
            .map(TableRepositoryPageSortSaveBuilder(viewUuid, pageSortList))
            .flatMap(TableRepositoryPageSortSaveQueuer)
            .subscribeOn(Schedulers.io())

    /**
     * observe table change
     *
     * @param uuid 用于指定 Table 的唯一标识。
     * @param getSubNodes 是否将 subNodes 一并返回
     * @param filterChanges 用于过滤无关的数据库变更事件。
     */
    fun observeTableChange(
        uuid: String,
        getSubNodes: Boolean = true,
        filterChanges: () -> Boolean = { true }
    ): Observable<TableVO> {
        // filterChanges is called for each change event, and only accepted events reload the
        // table.
        return observeTableChangeEvent(uuid)
            .filter(TableRepositoryTableChangeFilter(filterChanges))
            .flatMap(TableRepositoryTableChangeReloader(uuid, getSubNodes))
    }

    /**
     * observe table change event
     *
     * @param uuid 用于指定 Table 的唯一标识。
     */
    fun observeTableChangeEvent(
        uuid: String,
    ): Observable<Unit> {
        // Change events are sampled every 50 ms, so a burst of database writes leads to at most
        // one reload per window, using the latest event.
        return BlockRepository.getBox()
            .observeOn(Schedulers.io(), false)
            .flatMap(TableRepositoryTableChangeEventSource(uuid))
            .sample(50, TimeUnit.MILLISECONDS)
    }

    internal fun observeTableView(
        box: Box<BlockDTO>,
        viewUuid: String
    ): Observable<CollectionViewDTO> {
        // Re-runs the view query on each change in the store; distinctUntilChanged drops emissions
        // that are equal to the previous view.
        return RxQuery.observableChange(
            box.store.boxFor(CollectionViewDTO::class.java).query()
                .equal(CollectionViewDTO_.uuid, viewUuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
        ).flatMap(TableRepositoryFirstViewEmitter)
            .distinctUntilChanged()
    }

    /**
     * observe view change
     *
     * @param viewUuid 视图的唯一标识。
     */
    fun observeViewChange(
        viewUuid: String
    ): Observable<CollectionViewDTO> {
        // Observes stored changes to one view by its uuid.
        return BlockRepository.getBox()
            .flatMap(TableRepositoryViewChangeObserver(viewUuid))
    }

    /**
     * get and observe commit failed view pages
     */
    fun getAndObserveCommitFailedViewPages(): Observable<Set<String>> {
        // Emits the set of view page ids whose commit failed, and keeps emitting as that changes.
        return BlockRepository.getBox()
            .flatMap(TableRepositoryCommitFailedViewPagesObserver)
    }

    /**
     * get table and observe change
     *
     * @param uuid 用于指定 Table 的唯一标识。
     * @param getFirstData 用于指定查询时是否只加载首屏数据。
     * @param getSubNodes 是否将 subNodes 一并返回
     * @param filterChanges 用于过滤无关的数据库变更事件。
     */
    fun getTableAndObserveChange(
        uuid: String,
        getFirstData: Boolean = false,
        getSubNodes: Boolean = true,
        filterChanges: () -> Boolean = { true }
    ): Observable<TableVO> {
        // The one-off load and the change stream are subscribed together, so their emissions
        // interleave in arrival order.
        return getTableInDb(uuid, getFirstData, getSubNodes)
            .mergeWith(
                observeTableChange(uuid, getSubNodes, filterChanges)
            )
    }

    /**
     * get select space
     *
     * @param box 数据库对象实例。
     */
    fun getSelectSpace(box: Box<BlockDTO>): Pair<BlockDTO?, SpaceViewDTO?> {
        // Picks the first workspace block marked as locally selected, then its space view by space
        // id; when no workspace is found, the space-view query uses an empty id.
        val space = box.query()
            .equal(
                BlockDTO_.type,
                BlockType.WorkSpace.value
            )
            .equal(
                BlockDTO_._localSelected,
                true
            )
            .build().find().firstOrNull()
        // The space view matches the selected workspace's id; either element of the pair can be
        // null.
        val spaceViewDTO = box.store.boxFor(SpaceViewDTO::class.java)
            .query(SpaceViewDTO_.spaceId.equal(space?.uuid ?: ""))
            .build().find().firstOrNull()
        return space to spaceViewDTO
    }


    /**
     * create table row
     *
     * @param tableUuid 用于指定 Table 的唯一标识。
     * @param before 目标行或项之前的位置。
     * @param after 目标行或项之后的位置。
     * @param adaptValue adapt value 数据。
     * @param templateRowId 模板行标识。
     * @param concatOpResult callback invoked to concat operation result
     */
    fun createTableRow(
        tableUuid: String,
        before: String? = null,
        after: String? = null,
        adaptValue: Boolean = true,
        templateRowId: String? = null,
        concatOpResult: (OpListResult<BlockDTO>) -> Observable<OpListResult<Any?>> = { Observable.empty() },
    ): Observable<BlockDTO> {
        // The block limit is checked before the row is built and submitted; the callback lets
        // callers add their own operations to the same result.
        return BlockRepository.getBox()
            .checkBlockLimit()
            .flatMap(
                TableRepositoryCreateTableRowSubmitter(
                    tableUuid,
                    adaptValue,
                    concatOpResult,
                    before,
                    after,
                    templateRowId
                )
            )
    }

    /**
     * add table property
     *
     * @param tableUuid 用于指定 Table 的唯一标识。
     * @param newSchema new schema 数据。
     * @param fromView 用于标记操作是否来自视图。
     * @param before 目标行或项之前的位置。
     * @param after 目标行或项之后的位置。
     * @param forceVisibility 用于强制设置字段显示状态。
     */
    fun addTableProperty(
        tableUuid: String,
        newSchema: CollectionSchemaDTO,
        fromView: Boolean,
        before: String? = null,
        after: String? = null,
        forceVisibility: Boolean? = null
    ): Observable<String> {
        // Builds the property operations, submits them in the current space's transaction, and
        // maps the result to the new property id, all on io.
        val opResult = addTablePropertyOp(
            tableUuid = tableUuid,
            newSchema = newSchema,
            before = before,
            after = after,
            fromView = fromView,
            forceVisibility = forceVisibility
        )
        return with(BlockRepository) {
            opResult.submitAsCurrentSpaceTransArgs()
        }
            .map(TableRepositoryAddedPropertyIdMapper)
            .subscribeOn(Schedulers.io())
    }

    /**
     * add table property op
     *
     * @param tableUuid 用于指定 Table 的唯一标识。
     * @param newSchema new schema 数据。
     * @param before 目标行或项之前的位置。
     * @param after 目标行或项之后的位置。
     * @param newViewProperty new view property 数据。
     * @param fromView 用于标记操作是否来自视图。
     * @param uuid 新属性的唯一标识，为空时随机生成。
     * @param forceVisibility 用于强制设置字段显示状态。
     */
    fun addTablePropertyOp(
        tableUuid: String,
        newSchema: CollectionSchemaDTO,
        before: String? = null,
        after: String? = null,
        newViewProperty: TablePropertyDTO? = null,
        fromView: Boolean = false,
        uuid: String? = null,
        forceVisibility: Boolean? = null,
    ): Observable<OpListResult<TablePropertyAndSchema>> {
        // The id is fixed before the box emits, so every operation built for this property uses
        // the same id.
        val propertyId = uuid ?: java.util.UUID.randomUUID().toString()
        return BlockRepository.getBox().map(
            TableRepositoryAddPropertyOpsBuilder(
                tableUuid,
                newSchema,
                propertyId,
                before,
                after,
                forceVisibility,
                fromView,
                newViewProperty
            )
        )
    }

    /**
     * Sets pairProperty on a new relation property. A relation to this table with no pair, or
     * whose pair names a relation in this table that is paired with itself, is paired with the new
     * property's own id; every other case gets a fresh random pair id. Non-relation schemas are
     * left unchanged.
     */
    internal fun normalizeRelationPair(
        newSchema: CollectionSchemaDTO,
        tableBlock: BlockDTO,
        schemaUuid: String
    ) {
        if (newSchema.type != CollectionSchemaType.RELATION) return

        val currentPairId = newSchema.pairProperty
        val belongsToThisTable = newSchema.collectionId == tableBlock.uuid

        if (belongsToThisTable) {
            // 情况 1：没有提供 pairProperty -> 使用当前属性的 uuid
            if (currentPairId.isNullOrBlank()) {
                newSchema.pairProperty = schemaUuid
                return
            }

            val targetField = tableBlock.data?.schema?.get(currentPairId)

            // 情况 2：目标字段为 relation，且其 pairProperty 与当前 pairProperty 相同
            if (targetField?.type == CollectionSchemaType.RELATION &&
                targetField.pairProperty == currentPairId
            ) {
                newSchema.pairProperty = schemaUuid
                return
            }
        }

        // 情况 3：其余情况生成新的 pairProperty
        newSchema.pairProperty = UUID.randomUUID().toString()
    }

    /**
     * insert property to list
     *
     * @param properties 属性集合。
     * @param propertyDTO 要插入的属性。
     * @param before 目标行或项之前的位置。
     * @param after 目标行或项之后的位置。
     */
    internal fun insertPropertyToList(
        properties: List<TablePropertyDTO>,
        propertyDTO: TablePropertyDTO,
        before: String? = null,
        after: String? = null,
    ): MutableList<TablePropertyDTO> {
        // Inserts at the first property whose id equals before or after, one slot later when after
        // is set, and appends when neither is given or found. E.g. [a,b,c] with after=b gives
        // [a,b,new,c], and with before=b gives [a,new,b,c].
        val list = properties.toMutableListOrCast()
        val index = if (before != null || after != null) {
            list.indexOfFirst {
                it.property == before || it.property == after
            }
        } else {
            -1
        }
        list.add(
            if (index == -1) {
                list.size
            } else {
                index + (after?.run { 1 } ?: 0)
            },
            propertyDTO
        )

        return list
    }

    /**
     * 更新表格的 collectionPageProperties
     *
     */
    fun updateCollectionPageProperties(
        tableBlock: BlockDTO,
        properties: List<TablePropertyDTO>
    ): Observable<Boolean> {
        // Replaces the table's whole data.collectionPageProperties list with one SET operation in
        // the table's space.
        val param = SaveDTO(
            transactions = mutableListOf(
                TransactionDTO(
                    spaceId = tableBlock.spaceId ?: "",
                    operations = mutableListOf(
                        OperationDTO(
                            id = tableBlock.uuid!!,
                            table = tableBlock.serverTable,
                            path = arrayListOf("data", "collectionPageProperties"),
                            command = Command.SET,
                            args = properties,
                        )
                    )
                )
            )
        )
        // The save is queued through addTaskQueue with true as its second argument rather than
        // submitted as a transaction.
        return BlockRepository.addTaskQueue(
            param,
            true
        )
    }

    /**
     * update sub page property
     *
     * @param parentTableUuid 父级 Table 的唯一标识。
     * @param propertyDTO 属性数据。
     */
    fun updateSubPageProperty(
        parentTableUuid: String,
        propertyDTO: TablePropertyDTO
    ): Observable<OpListResult<TablePropertyDTO>> {
        // Builds, without submitting, the operations for the parent table's sub-page property.
        return BlockRepository.getBox()
            .map(TableRepositorySubPagePropertyOpBuilder(parentTableUuid, propertyDTO))
    }

    /**
     * update table view property
     *
     * @param collectionViewUuid 视图的唯一标识。
     * @param propertyDTO 属性数据。
     */
    fun updateTableViewProperty(
        collectionViewUuid: String,
        propertyDTO: TablePropertyDTO
    ): Observable<OpListResult<TablePropertyDTO>> {
        // Builds, without submitting, the operations for one property inside the view's property
        // list.
        return BlockRepository.getBox()
            .map(TableRepositoryViewPropertyOpsBuilder(collectionViewUuid, propertyDTO))
    }

    /**
     * 更新表格的 view 类信息
     *
     */
    fun updateTableViewFormat(
        collectionViewUuid: String,
        fieldName: String,
        newValue: Any
    ): Observable<Boolean> = updateTableViewFormatMultiFields(
        collectionViewUuid,
        fieldName to newValue
    )

    /**
     * 更新表格的 view 类信息
     *
     */
    fun updateTableViewFormatMultiFields(
        collectionViewUuid: String,
        vararg updatePairs: Pair<String, Any?>
    ): Observable<Boolean> {
        // Submitting form of updateTableViewFormatMultiFieldsOp, run on io.
        val opResult = updateTableViewFormatMultiFieldsOp(collectionViewUuid, *updatePairs)
        return with(BlockRepository) {
            opResult.submitAsCurrentSpaceTransArgs()
        }
            .map(TableRepositoryViewFormatResultMapper)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 生成更新视图 format 的操作
     *
     */
    fun updateTableViewFormatMultiFieldsOp(
        collectionViewUuid: String,
        vararg updatePairs: Pair<String, Any?>
    ): Observable<OpListResult<Unit>> {
        // Returns the format operations unsubmitted, so callers such as setDateProperty can join
        // them with other edits.
        return BlockRepository.getBox()
            .map(TableRepositoryViewFormatOpsBuilder(collectionViewUuid, updatePairs))
    }

    // The vararg form the repository's closures call, e.g. (view, field to value).
    @JvmName("createViewFormatMultiFieldsOperationsOf")
    internal fun createViewFormatMultiFieldsOperations(
        view: CollectionViewDTO,
        vararg updatePairs: Pair<String, Any?>
    ): ArrayList<OperationDTO> = createViewFormatMultiFieldsOperations(view, updatePairs)

    /**
     * Validates every pair before building anything, so a List or Map field with a value of the
     * wrong type throws and no operations are returned. Each pair with a non-empty field name
     * becomes one SET on format.<field>, e.g. ("sorters", list) and ("", x) give a single
     * operation.
     */
    internal fun createViewFormatMultiFieldsOperations(
        collectionView: CollectionViewDTO,
        updatePairs: Array<out Pair<String, Any?>>
    ): ArrayList<OperationDTO> {
        updatePairs.forEach { (fieldName, newValue) ->
            checkFormatFields(fieldName, newValue)
        }
        return updatePairs.mapNotNull { formattedFieldNameTo ->
            val fieldName = formattedFieldNameTo.first
            val newValue = formattedFieldNameTo.second
            if (fieldName.isEmpty()) {
                null
            } else {
                OperationDTO(
                    table = collectionView.getServerTable(),
                    id = collectionView.uuid!!,
                    path = arrayListOf(
                        "format",
                        fieldName
                    ),
                    command = Command.SET,
                    args = newValue
                )
            }
        }.let {
            ArrayList(it)
        }
    }

    private fun checkFormatFields(
        fieldName: String,
        newValue: Any?
    ) {
        // 仅 List/Map 类型的强制转换会生效，其余判断结果未被使用
        when (fieldName) {
            "filter" -> {
                newValue is CollectionFilterGroupDTO
            }

            "tableWrap" -> {
                newValue is Boolean
            }

            "aggregations" -> {
                // This cast throws for a null or non-Map value, which stops the operations from
                // being built.
                newValue as Map<*, *>
                if (newValue.isNotEmpty()) {
                    val data = newValue.entries.first()
                    data.key is String && data.value is AggregationActionDTO
                } else {
                    true
                }
            }

            "sorters" -> {
                (newValue as List<*>).let {
                    if (it.isNotEmpty()) {
                        it.first() is SorterDTO
                    } else {
                        true
                    }
                }
            }

            "boardCoverType" -> {
                newValue is BoardCoverType
            }

            "boardCardSize" -> {
                newValue is BoardCardSize
            }

            "boardProperties", "tableProperties", "timelineProperties", "galleryProperties", "listProperties" -> {
                (newValue as List<*>).let {
                    if (it.isNotEmpty()) {
                        it.first() is TablePropertyDTO
                    } else {
                        true
                    }
                }
            }

            "boardGroupBy", "collectionGroupBy" -> {
                newValue is CollectionViewGroupBy
            }

            "boardGroups", "collectionGroups" -> {
                (newValue as List<*>).let {
                    if (it.isNotEmpty()) {
                        it.first() is CollectionViewGroup
                    } else {
                        true
                    }
                }
            }

            "timelineBy" -> {
                newValue is String
            }

            "timelineByEnd" -> {
                newValue is String
            }

            else -> true
        }
    }

    /**
     * 更新表格的 view 类信息
     *
     */
    fun updateView(
        tableBlock: BlockDTO,
        viewUuid: String,
        title: String? = null,
        type: ViewType? = null
    ): Observable<Boolean> = if (title == null && type == null) Observable.just(false)
    else BlockRepository.getBox()
        .flatMap(TableRepositoryViewTitleTypeUpdater(viewUuid, title, type, tableBlock))
        .subscribeOn(Schedulers.io())

    /**
     * 更新表单的分享配置
     *
     */
    fun updateFormShareConfig(collectionView: CollectionViewDTO): Observable<Boolean> {
        // Reads the stored view by uuid first, so the submitter has both the stored and the edited
        // form configuration.
        return getCollectionViewFromDb(collectionView.uuid ?: "")
            .flatMap(TableRepositoryFormShareConfigSubmitter(collectionView))
            .subscribeOn(Schedulers.io())
    }


    fun showFormData(tableId: String): Observable<Boolean> {
        // Loads the box and hands the table id to the view switcher, which decides the result.
        return BlockRepository.getBox()
            .flatMap(TableRepositoryTableViewSwitcher(tableId))
    }

    /**
     * 创建表格的 view 类型
     */
    fun createTableView(
        tableId: String,
        title: String,
        type: ViewType,
    ): Observable<Boolean> {
        // Creates the new view and attaches it to the table in one submitter, on io.
        return BlockRepository.getBox()
            .flatMap(TableRepositoryCreateTableViewSubmitter(tableId, type, title))
            .subscribeOn(Schedulers.io())
    }

    /**
     * 复制表格的 view 类型
     */
    fun copyTableView(
        viewUuid: String,
        targetParentId: String? = null,
        newTitleWithCopied: Boolean = false
    ): Observable<OpListResult<CollectionViewDTO>> {
        // Builds the copy operations unsubmitted; targetParentId and newTitleWithCopied control
        // where the copy goes and how it is titled.
        return BlockRepository.getBox()
            .map(TableRepositoryCopyTableViewOpsBuilder(viewUuid, newTitleWithCopied, targetParentId))
            .subscribeOn(Schedulers.io())
    }

    /**
     * 删除表格的 view 类型
     */
    fun deleteTableView(
        table: BlockDTO,
        viewDTO: CollectionViewDTO
    ): Observable<Boolean> {
        // The operations are built inside fromCallable, so nothing happens until subscription, and
        // it happens on io. Marking the view DELETED and removing its uuid from the table's views
        // go into one transaction in the table's space.
        return Observable.fromCallable {
            val updateList = ArrayList<OperationDTO>()
            updateList.add(
                OperationDTO(
                    table = viewDTO.getServerTable(),
                    id = viewDTO.uuid ?: "",
                    path = arrayListOf(
                        "status"
                    ),
                    command = Command.UPDATE,
                    args = BlockStatus.DELETED
                )
            )
            updateList.add(
                OperationDTO(
                    table = table.serverTable,
                    id = table.uuid ?: "",
                    path = arrayListOf(
                        "views"
                    ),
                    command = Command.LISTREMOVE,
                    args = SubNodes(
                        viewDTO.uuid ?: ""
                    )
                )
            )
            SaveDTO(
                arrayListOf(
                    TransactionDTO(
                        spaceId = table.spaceId ?: "",
                        operations = updateList
                    )
                )
            )
        }
            .flatMap(TableRepositoryDeleteTableViewSaveQueuer)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 更新表格的视图排序，例如从 View A View B 修改为 View B View A 的排序方式
     */
    fun updateTableViewsSort(
        tableUuid: String,
        viewsUuid: List<String>
    ): Observable<Boolean> {
        // Builds a save that stores the given order of view uuids on the table, then queues it.
        return BlockRepository.getBox()
            .map(TableRepositoryViewsSortSaveBuilder(tableUuid, viewsUuid))
            .flatMap(TableRepositoryViewsSortSaveQueuer)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 开启子项
     */
    fun enableSubitemsV2(
        tableUuid: String,
        parentPropertyId: String,
        parentSchema: CollectionSchemaDTO,
        childrenPropertyId: String,
        childrenSchema: CollectionSchemaDTO
    ): Observable<Boolean> {
        // The parent and children properties with their schemas are written by one submitter.
        return BlockRepository.getBox()
            .flatMap(
                TableRepositoryEnableSubitemsV2Submitter(
                    tableUuid,
                    parentSchema,
                    childrenPropertyId,
                    childrenSchema,
                    parentPropertyId
                )
            )
            .subscribeOn(Schedulers.io())
    }

    /**
     * 关闭子项
     */
    fun disableSubitems(
        tableUuid: String,
        propertyIds: Collection<String>
    ): Observable<Boolean> {
        // Blank ids are dropped and duplicates collapsed, keeping the first order, e.g. ["p1","
        // ","p1","p2"] becomes {p1,p2}.
        val validPropertyIds = propertyIds.filterTo(LinkedHashSet()) {
            !it.isBlank()
        }
        return BlockRepository.getBox()
            .flatMap(TableRepositoryDisableSubitemsSubmitter(tableUuid, validPropertyIds))
            .subscribeOn(Schedulers.io())
    }

    /**
     * 删除表格属性
     */
    fun deleteProperty(
        tableUuid: String,
        tablePropertyId: String,
    ): Observable<Boolean> {
        // Removal of the property is queued by a submitter for the given table, on io.
        return BlockRepository.getBox()
            .flatMap(TableRepositoryPropertyDeletionQueuer(tableUuid, tablePropertyId))
            .subscribeOn(Schedulers.io())
    }

    /**
     * upload property
     *
     * @param pair 属性标识与 schema
     * @param uuid 用于指定 Table 的唯一标识。
     */
    fun uploadProperty(
        pair: Pair<String, CollectionSchemaDTO>,
        uuid: String,
    ): Observable<Boolean> {
        // Submits the operations that uploadPropertyOp builds.
        return uploadPropertyOp(pair, uuid)
            .flatMap(TableRepositoryPropertyOpsSubmitter)
    }

    /**
     * upload property op
     *
     * @param pair 属性标识与 schema
     * @param uuid 用于指定 Table 的唯一标识。
     */
    fun uploadPropertyOp(
        pair: Pair<String, CollectionSchemaDTO>,
        uuid: String,
    ): Observable<OpListResult<BlockDTO>> {
        // Builds operations that write one schema entry, id and schema from the pair, on the
        // table.
        return BlockRepository.getBox()
            .map(TableRepositorySchemaEntryOpBuilder(uuid, pair))
    }

    /**
     * create modify select options operations
     *
     * @param box 数据库对象实例。
     * @param tableBlocks Table 的 Block 数据。
     * @param propertyId 属性唯一标识。
     * @param oldOptionValue 旧值
     * @param newOptionValue 新值
     * @param newOptionColor new option color 数据。
     * @param deleteRecordsWhenRemoveOption 用于标记删除选项时是否同步删除相关记录。
     */
    internal fun createModifySelectOptionsOperations(
        box: Box<BlockDTO>,
        tableBlocks: TableBlocks,
        propertyId: String,
        oldOptionValue: String?,
        newOptionValue: String?,
        newOptionColor: Int? = null,
        deleteRecordsWhenRemoveOption: Boolean = false
    ): ArrayList<OperationDTO> {
        // Which edit is made depends on which values are null: only new gives an add, only old a
        // delete, both a rename. The new value is trimmed first. The options list is always
        // written back, and matching view groups and row cells follow the same change.
        val opList = ArrayList<OperationDTO>()
        val tableBlock = tableBlocks.tableBlock

        // The property must exist in the table's schema; otherwise this throws.
        val schema = tableBlock.data?.schema?.get(propertyId)!!
        val newOptions = schema.options as? MutableList<OptionDTO> ?: mutableListOf()
        val newValue = newOptionValue?.trim()

        // The add is skipped when an option with the same trimmed value already exists; without a
        // given colour, a random tag colour is used.
        if (newValue != null && oldOptionValue == null && newValue.isNotEmpty()) {
            val index = newOptions.indexOfFirst {
                it.value?.trim() == newValue
            }
            // 添加选项
            if (index == -1) {
                newOptions.add(
                    OptionDTO().apply {
                        id = java.util.UUID.randomUUID().toString()
                        value = newValue
                        color = newOptionColor ?: TagColor.randomColor()
                    }
                )
            }
        } else if (newValue == null && oldOptionValue != null) {
            // 删除选项
            newOptions.removeAll {
                it.value == oldOptionValue
            }
        } else if (newValue != null && oldOptionValue != null) {
            // 修改
            val item = newOptions.firstOrNull {
                it.value == oldOptionValue
            }
            item?.apply {
                value = newValue
                newOptionColor?.also {
                    color = it
                }
            }
        }

        // The whole options list is written with a single SET at data.schema.<propertyId>.options.
        opList.add(
            OperationDTO(
                table = tableBlock.serverTable,
                id = tableBlock.uuid!!,
                path = arrayListOf(
                    "data",
                    "schema",
                    propertyId,
                    "options"
                ),
                command = Command.SET,
                args = newOptions
            )
        )

        // 移除/编辑 group
        box.getAllTableBlocksViewsInDb(tableBlocks)
            .flatMap { collectionView ->
                if (collectionView.type == ViewType.BOARD) {
                    // Boards have two group settings, so each board view is checked twice, with
                    // firstGroup true and false; other view types are checked once.
                    listOf(collectionView to true, collectionView to false)
                } else {
                    listOf(collectionView to true)
                }
            }
            .forEach { (collectionView, firstGroup) ->
                val groupBy = collectionView.getCurrentGroupBy(firstGroup)
                // Only group settings grouped by this property are changed.
                if (groupBy?.property != propertyId) {
                    return@forEach
                }
                val newGroups =
                    collectionView.getCurrentGroups(firstGroup).toMutableListOrCast()
                // Groups follow the option change: an add appends a visible group unless one with
                // the trimmed value exists, a delete removes groups with the old value, and a
                // rename changes the first match.
                if (newValue != null && oldOptionValue == null) {
                    val index = newGroups.indexOfFirst {
                        it.value?.trim() == newValue
                    }
                    if (index == -1) {
                        newGroups.add(
                            CollectionViewGroup().apply {
                                this.property = propertyId
                                this.propertyType = schema.type!!
                                this.value = newValue
                                this.visible = true
                            }
                        )
                    }
                } else if (newValue == null && oldOptionValue != null) {
                    newGroups.removeAll {
                        it.value == oldOptionValue
                    }
                } else if (newValue != null && oldOptionValue != null) {
                    newGroups.firstOrNull {
                        it.value == oldOptionValue
                    }?.also {
                        it.value = newValue
                    }
                } else {
                    // With neither an old nor a new value, this view's groups are not written.
                    return@forEach
                }
                // One SET operation replaces the group list in the format field that belongs to
                // this group setting.
                opList.addAll(
                    createViewFormatMultiFieldsOperations(
                        collectionView,
                        arrayOf(collectionView.getCurrentGroupsFieldName(firstGroup) to newGroups)
                    )
                )
            }

        // Row cells change only when an existing option is deleted or renamed; adding an option
        // leaves rows as they are.
        if (oldOptionValue != null) { // 移除/编辑数据
            val subNodeBlocks = box.getSubNodeBlocks(tableBlock)
            val subNodes = tableBlock.subNodes.toMutableListOrCastNullable()
            var removedRows = false
            val filterRowPageBlocks = mutableListOf<OperationDTO>()
            subNodeBlocks.forEach { blockDTO ->
                val collectionProperties =
                    blockDTO.data?.collectionProperties?.get(propertyId)
                // Cells are read as comma-separated text, and options match after trimming. E.g.
                // renaming B to C in a cell "A, B" gives optionList ["A"," B"]; " B" matches and
                // is replaced, and the cell becomes "A,C".
                val optionList =
                    collectionProperties.toTitle().split(",")
                val editOption =
                    optionList.firstOrNull { it.trim() == oldOptionValue }
                val editOp = editOption?.run {
                    if (newValue == null) {
                        // When an option is deleted, rows that hold it are marked DELETED and
                        // removed from subNodes only if deleteRecordsWhenRemoveOption is set;
                        // otherwise no operation is made for the row.
                        if (deleteRecordsWhenRemoveOption) {
                            subNodes.remove(blockDTO.uuid!!)
                            removedRows = true
                            OperationDTO(
                                table = blockDTO.serverTable,
                                id = blockDTO.uuid!!,
                                path = arrayListOf(
                                    "status"
                                ),
                                command = Command.UPDATE,
                                args = BlockStatus.DELETED
                            )
                        } else {
                            null
                        }
                    } else {
                        OperationDTO(
                            table = blockDTO.serverTable,
                            id = blockDTO.uuid!!,
                            path = arrayListOf(
                                "data",
                                "collectionProperties",
                                propertyId
                            ),
                            command = Command.UPDATE,
                            args = optionList
                                .joinToString(",") { if (it == this) newValue else it }.toSegment(),
                        )
                    }
                }
                editOp?.also {
                    filterRowPageBlocks.add(it)
                }
            }
            opList.addAll(filterRowPageBlocks)

            // subNodes is written once, after every removal has been collected.
            if (removedRows) {
                opList.add(
                    OperationDTO(
                        id = tableBlock.uuid!!,
                        table = tableBlock.serverTable,
                        path = arrayListOf(
                            "subNodes"
                        ),
                        command = Command.SET,
                        args = subNodes
                    )
                )
            }
        }
        return opList
    }

    /**
     * 添加或编辑 Board Group 信息
     *
     * @param tableUuid 用于指定 Table 的唯一标识。
     * @param viewUuid 视图的唯一标识。
     * @param propertyId 属性唯一标识。
     * @param isCollectionGroup 标记是否按集合分组。
     * @param boardGroup board group 数据。
     * @param oldBoardGroup old board group 数据。
     * @param newOptionColor new option color 数据。
     */
    fun updateBoardGroup(
        tableUuid: String,
        viewUuid: String,
        propertyId: String,
        isCollectionGroup: Boolean,
        boardGroup: CollectionViewGroup?,
        oldBoardGroup: CollectionViewGroup? = null,
        newOptionColor: Int? = null,
    ): Observable<Boolean> =
        BlockRepository.getBox()
            .map(
                TableRepositoryBoardGroupSaveBuilder(
                    tableUuid,
                    viewUuid,
                    isCollectionGroup,
                    boardGroup,
                    propertyId,
                    oldBoardGroup,
                    newOptionColor
                )
            )
            .flatMap(TableRepositoryBoardGroupSaveQueuer)
            .subscribeOn(Schedulers.io())


    /**
     * 添加或编辑选项信息
     *
     */
    fun updateSelectOption(
        tableUuid: String,
        propertyId: String,
        oldOptionValue: String?,
        newOptionValue: String?,
        newOptionColor: Int? = null,
        deleteRecordsWhenRemoveOption: Boolean = false
    ): Observable<Boolean> =
        BlockRepository.getBox()
            .map(
                TableRepositorySelectOptionSaveBuilder(
                    tableUuid,
                    propertyId,
                    oldOptionValue,
                    newOptionValue,
                    newOptionColor,
                    deleteRecordsWhenRemoveOption
                )
            )
            .flatMap(TableRepositorySelectOptionSaveQueuer)
            .subscribeOn(Schedulers.io())

    /**
     * update date format
     *
     * @param tableUuid 用于指定 Table 的唯一标识。
     * @param propertyId 属性唯一标识。
     * @param dateFormat date format 数据。
     * @param timeFormat 时间格式。
     */
    fun updateDateFormat(
        tableUuid: String,
        propertyId: String,
        dateFormat: DateFormat?,
        timeFormat: TimeFormat?
    ): Observable<OpListResult<Unit>> =
        BlockRepository.getBox()
            .flatMap(TableRepositoryDateFormatOpsBuilder(tableUuid, propertyId, dateFormat, timeFormat))

    /**
     * upload property record
     *
     * @param pageId 行页面的唯一标识。
     * @param key 属性唯一标识。
     * @param segments 用于表示文本或标题片段的结构化数组。
     * @param actionFrom 用于记录操作来源。
     */
    fun uploadPropertyRecord(
        pageId: String,
        key: String,
        segments: MutableList<SegmentDTO>,
        actionFrom: String? = null
    ): Observable<Boolean> {
        // Wraps the single key and value into the array form, submits in the current space, and
        // maps the result to a Boolean.
        val opResult = uploadPropertyRecords(pageId, arrayOf(key to segments), actionFrom)
        return with(BlockRepository) {
            opResult.submitAsCurrentSpaceTransArgs()
        }
            .map(TableRepositoryUploadPropertyRecordResultMapper)
    }

    /**
     * upload property records
     *
     * @param pageId 行页面的唯一标识。
     * @param args 属性标识与值
     * @param actionFrom 用于记录操作来源。
     */
    fun uploadPropertyRecords(
        pageId: String,
        args: Array<Pair<String, MutableList<SegmentDTO>>>,
        actionFrom: String? = null
    ): Observable<OpListResult<Unit>> =
        BlockRepository.getNoteInDb(pageId)
            .flatMap(TableRepositoryPropertyRecordsOpsBuilder(args, actionFrom))

    /**
     * upload property records
     *
     * @param currentBlock 当前 Block 数据。
     * @param args 属性标识与值
     */
    fun uploadPropertyRecords(
        currentBlock: BlockDTO,
        vararg args: Pair<String, MutableList<SegmentDTO>>
    ): Observable<List<OperationDTO>> = Observable.fromCallable {
        // Returns the operations without submitting them; keys whose value is unchanged produce
        // none.
        args.mapNotNull { (key, segments) ->
            createUpdatePropertyValueOp(
                currentBlock,
                key,
                segments
            )
        }
    }

    /**
     * No operation is made when the old and new values have the same hash code, with a missing old
     * value counted as 0. An empty list hashes to 1, so clearing a missing value still yields an
     * operation, and the caller's list then gets one empty SegmentDTO. The title key writes
     * data.segments; other keys write data.collectionProperties.<key>.
     */
    private fun createUpdatePropertyValueOp(
        currentBlock: BlockDTO,
        key: String,
        segments: MutableList<SegmentDTO>
    ): OperationDTO? {
        val oldValue = currentBlock.data?.collectionProperties?.get(key)
        if ((oldValue?.hashCode() ?: 0) == segments.hashCode()) {
            return null
        }
        if (segments.isEmpty()) {
            segments.add(SegmentDTO())
        }
        val path = if (key == "title") {
            mutableListOf("data", "segments")
        } else {
            mutableListOf("data", "collectionProperties", key)
        }
        return OperationDTO(
            id = currentBlock.uuid ?: "",
            table = currentBlock.serverTable,
            path = path,
            command = Command.SET,
            args = segments
        )
    }

    /**
     * uploadPropertyRecordChecked
     */
    fun uploadPropertyRecordChecked(
        rowId: String,
        propId: String,
        values: MutableList<SegmentDTO>
    ): Observable<List<OperationDTO>> {
        // Loads the row, then builds the operations that write the given values to the property.
        return BlockRepository.getNoteInfo(rowId)
            .flatMap(TableRepositoryCheckedRecordOpsLoader(propId, values))
    }

    /**
     * addSelectOptions
     */
    fun addSelectOptions(
        tableId: String,
        propId: String,
        toAdd: List<String>
    ): Observable<OpListResult<*>> {
        // Loads the table, then adds only the options from toAdd that it does not yet have.
        return BlockRepository.getNoteInfo(tableId)
            .flatMap(TableRepositoryMissingOptionsAdder(propId, toAdd, tableId))
    }

    /**
     * modify group
     *
     * @param tableId 表格唯一标识。
     * @param isCollectionGroup 标记是否按集合分组。
     * @param oldGroup 旧分组
     * @param newGroup 新分组
     * @param modifyType modify type 数据。
     */
    fun modifyGroup(
        tableId: String,
        isCollectionGroup: Boolean,
        oldGroup: CollectionViewGroup?,
        newGroup: CollectionViewGroup?,
        modifyType: ModifyGroupType,
    ): Observable<List<OperationDTO>> {
        // UPDATE touches only the view format, so rows are loaded only for REMOVE and RENAME,
        // which change row data.
        return getTableInDb(tableId, getSubNodes = modifyType != ModifyGroupType.UPDATE)
            .flatMap(TableRepositoryModifyGroupOpsBuilder(isCollectionGroup, modifyType, newGroup, oldGroup))
    }

    /**
     * Matches by trimmed value, replaces the group in the view's current list or appends it, and
     * emits one SET of the whole list.
     */
    internal fun updateGroup(
        collectionView: CollectionViewDTO,
        isCollectionGroup: Boolean,
        group: CollectionViewGroup,
    ): List<OperationDTO> {
        val operationDTOList = mutableListOf<OperationDTO>()
        group.value = group.value?.trim()
        val currentGroups = collectionView.getCurrentGroups(isCollectionGroup)
        val index = currentGroups.indexOfFirst { it.value?.trim() == group.value }
        if (index >= 0) {
            currentGroups[index] = group
        } else {
            currentGroups.add(group)
        }

        operationDTOList.addAll(
            this@TableRepository.createViewFormatMultiFieldsOperations(
                collectionView,
                arrayOf(
                    collectionView.getCurrentGroupsFieldName(isCollectionGroup) to currentGroups
                )
            )
        )
        return operationDTOList
    }

    /**
     * Does nothing, and returns no operations, when the current block has no sub nodes. Otherwise
     * it drops the group from the view, marks every row whose computed group value contains the
     * group value as DELETED, and writes the reduced subNodes.
     */
    internal fun removeGroup(
        tableVo: TableVO,
        isCollectionGroup: Boolean,
        group: CollectionViewGroup,
        groupValueCal: CollectionViewGroupHandler.GroupValueCal
    ): List<OperationDTO> {
        val operationDTOList = mutableListOf<OperationDTO>()
        val subNodes = tableVo.currentBlock.subNodes
        if (!subNodes.isNullOrEmpty()) {
            val groupValue = (group.value ?: "").trim()
            val newGroups =
                tableVo.collectionView.getCurrentGroups(isCollectionGroup)

            // 移除对应分组
            newGroups.removeAll {
                (it.value ?: "").trim() == groupValue
            }
            operationDTOList.addAll(
                this@TableRepository.createViewFormatMultiFieldsOperations(
                    tableVo.collectionView,
                    arrayOf(
                        tableVo.collectionView.getCurrentGroupsFieldName(isCollectionGroup) to newGroups
                    )
                )
            )

            // remove sub nodes item
            val propertyId = group.property ?: ""
            // The group's property must be in the schema map; otherwise this throws.
            val schema = tableVo.schemaMap[propertyId]!!
            val newSubNodes = tableVo.tableBlock.subNodes.toMutableListOrCastNullable()
            val filterRowPageBlocks = tableVo.rowPageBlocks
                .asSequence()
                .filter { row ->
                    groupValueCal.calGroupValue(
                        row.getPropertyValues(
                            tableVo.currentBlock,
                            propertyId,
                            schema
                        )
                    )?.contains(groupValue) == true
                }
                .map { row ->
                    newSubNodes.remove(row.uuid ?: "")
                    // The map step removes ids from newSubNodes as a side effect; toList runs it
                    // before the subNodes operation below uses that list.
                    OperationDTO(
                        table = row.serverTable,
                        id = row.uuid ?: "",
                        path = arrayListOf(
                            "status"
                        ),
                        command = Command.UPDATE,
                        args = BlockStatus.DELETED
                    )
                }
                .toList()
            operationDTOList.addAll(filterRowPageBlocks)
            operationDTOList.add(
                OperationDTO(
                    id = tableVo.tableBlock.uuid!!,
                    table = tableVo.tableBlock.serverTable,
                    path = arrayListOf(
                        "subNodes"
                    ),
                    command = Command.SET,
                    args = newSubNodes
                )
            )
        }
        return operationDTOList
    }

    /**
     * Rewrites each row whose property matches the old group value through groupValueCal, skipping
     * rows whose value ends up unchanged, then renames or merges the group in the view.
     */
    internal fun renameGroup(
        tableVo: TableVO,
        isCollectionGroup: Boolean,
        oldGroup: CollectionViewGroup,
        newGroup: CollectionViewGroup,
        groupValueCal: CollectionViewGroupHandler.GroupValueCal
    ): List<OperationDTO> {
        val operationDTOList = mutableListOf<OperationDTO>()
        val oldGroupValue = (oldGroup.value ?: "").trim()
        val newGroupValue = (newGroup.value ?: "").trim()
        val property = newGroup.property ?: ""
        val schema = tableVo.schemaMap[property]!!
        // update sub nodes
        operationDTOList.addAll(
            tableVo.rowPageBlocks
                .mapNotNull { row ->
                    val value = row.getPropertyValues(
                        tableVo.currentBlock,
                        property,
                        schema
                    )
                    if (groupValueCal.isMatchedNotEmptyGroup(oldGroupValue, value)) {
                        createUpdatePropertyValueOp(
                            row,
                            property,
                            groupValueCal.updateGroupValue(
                                value,
                                oldGroupValue,
                                newGroupValue
                            ).toMutableListOrCast()
                        )
                    } else {
                        null
                    }
                }
        )

        val newGroups =
            tableVo.collectionView.getCurrentGroups(isCollectionGroup)
        // 修改 group 的信息
        val oldGroupIndex = newGroups.indexOfFirst {
            it.value?.trim() == oldGroupValue
        }
        val newGroupIndex = newGroups.indexOfFirst {
            it.value?.trim() == newGroupValue
        }
        // If the new value already names another group, the old group is removed and the two
        // merge; otherwise the old group is replaced where it stood or appended. E.g. [A,B] with A
        // renamed to B gives [B], and with A renamed to C gives [C,B].
        if (newGroupIndex >= 0 && newGroupIndex != oldGroupIndex) {
            if (oldGroupIndex >= 0 && oldGroupIndex < newGroups.size) {
                newGroups.removeAt(oldGroupIndex)
            }
        } else {
            if (oldGroupIndex >= 0 &&
                oldGroupIndex < newGroups.size
            ) {
                newGroups[oldGroupIndex] = newGroup
            } else {
                newGroups.add(newGroup)
            }
        }
        operationDTOList.addAll(
            this@TableRepository.createViewFormatMultiFieldsOperations(
                tableVo.collectionView,
                arrayOf(
                    tableVo.collectionView.getCurrentGroupsFieldName(isCollectionGroup) to newGroups
                )
            )
        )
        return operationDTOList
    }

    /**
     * get table template blocks and observe changes
     *
     * @param uuid 用于指定 Table 的唯一标识。
     */
    fun getTableTemplateBlocksAndObserveChanges(
        uuid: String
    ): Observable<Pair<BlockDTO, List<BlockDTO>>> = BlockRepository.getBox()
        .flatMap(TableRepositoryTemplateBlocksObserver(uuid))

    /**
     * get table template blocks
     *
     * @param uuid 用于指定 Table 的唯一标识。
     */
    fun getTableTemplateBlocks(
        uuid: String
    ): Observable<Pair<BlockDTO, List<BlockDTO>>> = BlockRepository.getBox()
        .flatMap(TableRepositoryTemplateBlocksLoader(uuid))
        .subscribeOn(Schedulers.io())

    /**
     * copy template row
     *
     * @param templateRowId 模板行标识。
     */
    fun copyTemplateRow(
        templateRowId: String
    ): Observable<Any> = BlockRepository.getNoteInDb(templateRowId)
        .flatMap(TableRepositoryTemplateRowContentCopier(templateRowId))

    /**
     * create template row
     *
     * @param tableUuid 用于指定 Table 的唯一标识。
     */
    fun createTemplateRow(
        tableUuid: String
    ): Observable<OpListResult<BlockDTO>> = BlockRepository.getBox()
        .map(TableRepositoryTemplateRowOpsBuilder(tableUuid))

    /**
     * update template pages sort
     *
     * @param tableUuid 用于指定 Table 的唯一标识。
     * @param pageSortList page sort list 数据。
     */
    fun updateTemplatePagesSort(tableUuid: String, pageSortList: List<String>): Observable<Boolean> =
        BlockRepository.getNoteInDb(tableUuid)
            .flatMap(TableRepositoryTemplatePagesSortSubmitter(pageSortList))
            .subscribeOn(Schedulers.io())

    /**
     * apply template row
     *
     * @param rowBlock 行 Block 数据。
     * @param templateRowId 模板行标识。
     * @param prevOpList prev op list 数据。
     */
    fun applyTemplateRow(
        rowBlock: BlockDTO,
        templateRowId: String?,
        prevOpList: List<OperationDTO> = emptyList(),
    ): Observable<BlockDTO> {
        // Operations from the caller come first in the list, so they are submitted in the same
        // transaction as the template work.
        val opList = ArrayList<OperationDTO>().also {
            it.addAll(prevOpList)
        }
        if (!templateRowId.isNullOrEmpty()) {
            // With a template, the parent table and the template row are loaded together, and the
            // filler builds and submits the row's content.
            return Observable.zip(
                BlockRepository.getNoteInDb(rowBlock.parentId ?: ""),
                BlockRepository.getNoteInDb(templateRowId),
                TableRepositoryTemplateBlockPairZipper
            )
                .flatMap(TableRepositoryTemplateRowFiller(rowBlock, opList))
                .subscribeOn(Schedulers.io())
        }
        // Without a template, a row that has no sub nodes gets an empty one before submission.
        if (rowBlock.subNodes.isNullOrEmpty()) {
            opList.addAll(OpUtils.addEmptySubNode(rowBlock))
        }
        val opResult = opList.toObservable<List<OperationDTO>>().toOpListResult()
        val spaceId = rowBlock.spaceId ?: ""
        return with(BlockRepository) {
            opResult.submitAsTrans(spaceId)
        }
            .map(TableRepositoryTemplateAppliedRowMapper(rowBlock))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Merges two JSON objects key by key: the origin value is kept unless it is null, JsonNull, an
     * empty string, an empty array or an empty object, in which case the copy value is used.
     * Nested objects are filled recursively and changed in place. E.g. origin {"a":"","b":{"x":1}}
     * with copy {"a":"t","b":{"x":2,"y":3},"c":4} gives {"a":"t","b":{"x":1,"y":3},"c":4}. Returns
     * null unless both inputs are objects.
     */
    internal fun fillTemplateJson(originJson: JsonElement?, copyJson: JsonElement?): JsonObject? {
        if (copyJson is JsonObject && originJson is JsonObject) {
            val jsonObject = JsonObject()
            (originJson.keySet() + copyJson.keySet()).forEach { key ->
                val originMemberElement = originJson.get(key)
                val copyMemberElement = copyJson.get(key)
                if (originMemberElement == null ||
                    originMemberElement is JsonNull ||
                    (originMemberElement is JsonPrimitive &&
                            originMemberElement.isString &&
                            originMemberElement.asString.isEmpty()) ||
                    originMemberElement is JsonArray &&
                    originMemberElement.isEmpty ||
                    originMemberElement is JsonObject &&
                    originMemberElement.size() == 0
                ) {
                    jsonObject.add(key, copyMemberElement)
                } else {
                    jsonObject.add(key, originMemberElement)
                    // The merged nested entries are written into the origin's own object, which
                    // this result already holds, so they appear in the output.
                    if (originMemberElement is JsonObject) {
                        fillTemplateJson(originMemberElement, copyMemberElement)?.entrySet()
                            ?.forEach {
                                originMemberElement.add(it.key, it.value)
                            }
                    }
                }
            }
            return jsonObject
        }
        return null
    }

    /**
     * convert to simple table
     *
     * @param outerTableVo outer table vo 数据。
     */
    fun convertToSimpleTable(
        outerTableVo: TableVO
    ): Observable<Unit> {
        // Tables that cannot be converted complete empty without any write.
        if (!outerTableVo.canConvertToSimpleTable()) {
            return Observable.empty()
        }

        // Filtering is turned off so that every row of the table is converted, not only those the
        // view shows.
        val opResult = getTableInDb(
            outerTableVo.currentBlock.uuid ?: "",
            GET_TABLE_CONFIG_DEFAULT.copy(applyFilter = false)
        )
            .map(TableRepositorySimpleTableOpsBuilder)
            .toOpListResult()
        val spaceId = outerTableVo.currentBlock.spaceId ?: ""
        return with(BlockRepository) {
            opResult.submitAsTrans(spaceId)
        }
            .map(TableRepositoryConvertToSimpleTableUnitMapper)
    }

    /**
     * convert from simple table
     *
     * @param originBlockUuid 原 Block 的唯一标识。
     */
    fun convertFromSimpleTable(originBlockUuid: String): Observable<Unit> {
        // The submitter turns the stored simple table back into a collection, and the result is
        // mapped to Unit.
        return BlockRepository.getBox()
            .flatMap(TableRepositorySimpleTableToCollectionSubmitter(originBlockUuid))
            .subscribeOn(Schedulers.io())
            .map(TableRepositoryConvertFromSimpleTableUnitMapper)
    }

    /**
     * ensure block card color
     *
     * @param rowPageBlocks 表格行快照数据。
     */
    fun ensureBlockCardColor(rowPageBlocks: List<BlockDTO>): Observable<Boolean> {
        // An empty row list emits true without submitting; otherwise the first row's space is used
        // for every operation.
        val spaceId = rowPageBlocks.firstOrNull()?.spaceId ?: return true.toObservable()
        val opList = rowPageBlocks
            .mapNotNull {
                // Only rows with no card colour whose id is new to the LRU cache get an operation;
                // the colour is a random entry of the base list, stored by its key.
                if (it.data?.collectionCardColor == null &&
                    latestSetBlockColorIds.put(it.uuid ?: "", Unit) == null
                ) {
                    OpUtils.changeDataField(
                        it.uuid ?: "",
                        "collectionCardColor",
                        BaseColorList.colorToKey(BaseColorList.colorList.random(defaultRandom)) ?: ""
                    )
                } else {
                    null
                }
            }
        val opResult = opList.toOpListResult().toObservable()
        return with(BlockRepository) {
            opResult.submitAsTrans(spaceId)
        }
            .map(TableRepositoryEnsureBlockCardColorResultMapper)
    }

    /**
     * 获取表格推荐列表
     */
    fun getRecommendTableList(): Observable<List<SubscriptionRecommend>> {
        // The local table is emitted first and the remote one second; concatArrayDelayError holds
        // back any error until both are done, so a failed remote sync does not hide the local
        // result.
        return Observable.concatArrayDelayError(
            getTableInDb(KmmConstants.current.PAGE_ID_SUBSCRIPTION_CENTER),
            getTable(KmmConstants.current.PAGE_ID_SUBSCRIPTION_CENTER, "")
        ).map(TableRepositoryRecommendListMapper)
    }

    // region Configuration
    data class GetTableConfig(
        val limitSubNodes: Int = Int.MAX_VALUE,
        val applyFilter: Boolean = true,
    )
    // endregion

    @JvmInline
    value class ModifyGroupType(val type: Int) {
        /**
         * Operation kinds for modifyGroup, stored as plain Int values inside the value class.
         */
        companion object {
            val UPDATE = ModifyGroupType(0)
            val REMOVE = ModifyGroupType(1)
            val RENAME = ModifyGroupType(2)
        }
    }

    /**
     * currentBlock is the block the caller asked for; tableBlock is the table that findTableBlock
     * resolved it to.
     */
    data class TableBlocks(
        val currentBlock: BlockDTO,
        val tableBlock: BlockDTO,
    ) {
        /**
         * Uses reference identity: findTableBlock returns the same instance for a plain table, so
         * only a resolved reference gives a different object.
         */
        val isRefTable: Boolean
            get() = currentBlock !== tableBlock
    }
}


/**
 * Key for the TableVO kept in the block's memory extensions.
 */
private const val COLLECTION_VIEW_TABLE_VO = "collection_view_table_vo"
/**
 * Stores or clears the TableVO in memory on the block instance only.
 */
fun BlockDTO.setCollectionViewTableVo(tableVo : TableVO?){
    this.setMemoryExtension(COLLECTION_VIEW_TABLE_VO,tableVo)
}
/**
 * Reads back the TableVO set by setCollectionViewTableVo on this instance, or null.
 */
fun BlockDTO.getCollectionViewTableVo(): TableVO?{
    return this.getMemoryExtension(COLLECTION_VIEW_TABLE_VO)
}

/**
 * Key for the quick-search text in the block's local extensions.
 */
const val COLLECTION_VIEW_QUICK_SEARCH = "collection_view_quick_search"

/**
 * Sets the local extension only; the public overload also submits it.
 */
private fun BlockDTO.setCollectionViewQuickSearch(str: String?){
    this.setLocalExtension(COLLECTION_VIEW_QUICK_SEARCH, str);
}

/**
 * checkMap runs first so that _localExtensions can be read. A String is returned as it is; any
 * other stored value is converted to a String through JSON and written back, so later reads skip
 * the conversion. A failed conversion returns null.
 */
fun BlockDTO.getCollectionViewQuickSearch(): String? {
    checkMap(this)
    val match = this._localExtensions!!.get(COLLECTION_VIEW_QUICK_SEARCH) ?: return null
    if (match is String) {
        return match;
    }
    // Stored value is not a String: convert it through JSON and cache the result
    try{
        val obj: String? = JsonUtils.toType(JsonUtils.toJsonElement(match), object : TypeToken<String?>() {}.type)
        setLocalExtension(COLLECTION_VIEW_QUICK_SEARCH, obj)
        return obj
    }catch (e:Exception){

    }
    return null
}


/**
 * Stores the text, then submits one transaction that updates the local extensions and records
 * identity as the local action source; spaceId must be set, and the submission result is not
 * awaited.
 */
fun BlockDTO.setCollectionViewQuickSearch(quickSearch: String?,identity : String = "") {
    this.setCollectionViewQuickSearch(quickSearch);
    BlockRepository
        .submitAsTrans(
            concatOpResult(
                BlockSubmit.updateLocalExtension(this),
                BlockSubmit.changeLocalActionFrom(this.uuid ?: "",identity).toOpListResult()
            ), this.spaceId!!).subscribe()
}
/**
 * 关系型数据库的 row block 记录对应的block
 */
private const val ROW_BLOCK_REF_TABLE_PARENT = "row_block_ref_table_parent"
/**
 * Keeps the parent id for a reference-table row in memory on this block instance.
 */
fun BlockDTO.setCollectionRowRefTableParentId(parentId:String?){
    this.setMemoryExtension(ROW_BLOCK_REF_TABLE_PARENT,parentId)
}
/**
 * Reads the parent id set by setCollectionRowRefTableParentId, or null.
 */
fun BlockDTO.getCollectionRowRefTableParentId():String?{
    return this.getMemoryExtension(ROW_BLOCK_REF_TABLE_PARENT)
}
