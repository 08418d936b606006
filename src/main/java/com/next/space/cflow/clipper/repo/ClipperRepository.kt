/*
 * Saves a clip (text, a web link, one file or a list of files) as blocks under a target container,
 * which can be a table row, a folder or a page. add resolves or creates the target with
 * getClipTable, runs a pairing step and then a block-creating step. For tables, clipToTableRow
 * runs its steps in a fixed order: it adds any missing schema properties, then new tag options,
 * then the row with its properties, then the content blocks under that row. Each step's operation
 * list is joined to the next with concatOpResult. The nextIcon field caches one icon between calls
 * to nextIcon and consumeNextIcon.
 */
package com.next.space.cflow.clipper.repo

import android.project.com.editor_provider.toSegmentList
import android.project.com.editor_provider.model.pageCanEdit
import android.project.com.editor_provider.widget.TagColor
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.next.disk_provider.DiskProvider
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.EmbedType
import com.next.space.block.model.IconDTO
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.OptionDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.ImageUtils
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.isNotTable
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.clipper.model.ClipContent
import com.next.space.cflow.clipper.model.ClipItem
import com.next.space.cflow.clipper.model.ClipperProperty
import com.next.space.cflow.clipper.model.ClipperTag
import com.next.space.cflow.clipper.model.generateClipTags
import com.next.space.cflow.clipper.model.getClipTagByType
import com.next.space.cflow.clipper.model.toSchema
import com.next.space.cflow.cloud.ui.operation.FileUploadHelper
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import com.next.space.cflow.editor.ui.activity.helper.getExtension
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.model.TablePropertyAndSchema
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.repo.EmotionRepository
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.speed.collections.toMutableListOrCast
import com.zenrorel.utils.DateUtils
import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.File

/**
 * 剪存相关的数据仓库
 */
object ClipperRepository {

    /**
     * Cached icon. While it is non-null, nextIcon() emits it without fetching a random emotion.
     */
    @JvmField
    internal var nextIcon: String? = null

    /**
     * 下一个图标
     */
    fun nextIcon(): Observable<String> {
        // Reading the mutable field into a local once lets the null check smart-cast, and both
        // branches see the same value even if the field changes meanwhile.
        val icon = nextIcon
        return if (icon == null) {
            // With no cached icon, a random emotion is fetched and mapped to a string. Each result
            // is passed to ClipperRepositoryNextIconStorer before it reaches the subscriber.
            EmotionRepository.emojiRepo.getRandomEmotion()
                .map(ClipperRepositoryEmotionIconMapper)
                .doOnNext(ClipperRepositoryNextIconStorer)
        } else {
            // The cached value is emitted as a single item, with no repository call.
            Observable.just(icon)
        }
    }

    /**
     * 消费下一个图标
     */
    fun consumeNextIcon(): Observable<String> {
        // Emits the same value as nextIcon() and runs ClipperRepositoryNextIconClearer on each
        // emission. createClipTable uses this to obtain the new table's icon.
        return nextIcon().doOnNext(ClipperRepositoryNextIconClearer)
    }

    /**
     * 添加块
     *
     * @param fragmentManager
     * @param lifecycleOwner 生命周期相关的回调事件绑定
     * @param spaceId
     * @param pageId 可选参数，无内容则寻找默认内容值
     */
    fun add(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        spaceId: String,
        pageId: String?,
        clip: ClipItem,
    ): Observable<Pair<BlockDTO, BlockDTO>> {
        // Passes create = true, so a clip can still be saved when no page is found. The resolved
        // table goes into the pairing step, and that step's output feeds
        // ClipperRepositoryAddClipBlockCreator, which emits the final pair.
        return getClipTable(spaceId, pageId, true)
            .flatMap(ClipperRepositoryAddUploadedClipPairer(fragmentManager, lifecycleOwner, spaceId, clip))
            .flatMap(ClipperRepositoryAddClipBlockCreator(spaceId))
    }

    /**
     * Only two cases upload anything: a File that has no ossName yet, and a FileList that carries
     * a uriList. Every other clip is emitted unchanged, so callers can always chain on the result.
     */
    internal fun uploadFileIfNeeded(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        spaceId: String,
        clip: ClipItem,
    ): Observable<ClipItem> {
        return when (val content = clip.content) {
            is ClipContent.File -> {
                // A null ossName is treated as not yet uploaded. The local path goes to the FILE
                // destination, and the upload result is mapped back into a ClipItem by
                // ClipperRepositoryUploadedFileClipMapper.
                if (content.ossName == null) {
                    FileUploadHelper
                        .uploadFile(
                            fragmentManager,
                            lifecycleOwner,
                            spaceId,
                            content.path,
                            DiskProvider.Destination.FILE
                        )
                        .map(
                            ClipperRepositoryUploadedFileClipMapper(clip)
                        )
                } else {
                    Observable.just(clip)
                }
            }

            is ClipContent.FileList -> {
                // Only the clip's uriList is uploaded here. A FileList without one passes through,
                // and createFileContentBlock then relies on its uploadList.
                if (clip.uriList != null) {
                    // mapNotNull drops any URI for which fromSingleUri returns null, so the
                    // uploaded list can be shorter than uriList.
                    val fileList = clip.uriList!!.mapNotNull {
                        DocumentFile.fromSingleUri(
                            getApplicationContext(),
                            it
                        )
                    }
                    // All documents go to the FILE destination in one upload call, and
                    // ClipperRepositoryUploadedFileListClipMapper turns the result back into the
                    // clip.
                    FileUploadHelper.uploadFiles(
                        fragmentManager, lifecycleOwner, spaceId,
                        fileList, DiskProvider.Destination.FILE
                    ).map(
                        ClipperRepositoryUploadedFileListClipMapper(clip)
                    )
                } else {
                    Observable.just(clip)
                }
            }

            else -> {
                Observable.just(clip)
            }
        }
    }

    /**
     * 寻找默认保存的页面
     *
     * @param spaceId
     * @param pageId 可选，无处则自行寻找
     * @param create 是否自动创建
     */
    fun getClipTable(spaceId: String, pageId: String?, create: Boolean? = true): Observable<BlockDTO> {
        // A null or empty pageId skips the lookup and starts with an empty OptionalX. Otherwise
        // the page info is wrapped, and a lookup error is replaced by
        // ClipperRepositoryMissingTableFallback instead of failing.
        // ClipperRepositoryExistingOrNewTable then chooses, using the create flag, between the
        // found block and a new one.
        return (if (pageId.isNullOrEmpty()) Observable.just(OptionalX.of<BlockDTO>(null)) else
            BlockRepository.getNoteInfo(pageId)
                .map(ClipperRepositoryFoundTableWrapper)
                .onErrorResumeNext(
                    ClipperRepositoryMissingTableFallback
                ))
            .flatMap(ClipperRepositoryExistingOrNewTable(create, spaceId))
    }

    /**
     * 创建剪存远端数据的表格
     *
     * @param spaceId 空间id
     */
    fun createClipTable(spaceId: String, parentId: String = spaceId): Observable<BlockDTO> {
        // The icon is consumed before the table is built, so the creator receives it. parentId
        // defaults to spaceId when the caller gives none.
        return consumeNextIcon().flatMap(ClipperRepositoryClipTableCreator(spaceId, parentId))
    }

    /**
     * Builds four operation steps in order: create a TEXT block, convert it to a gallery table,
     * mark it editable, then set title, icon, schema and container flag. All four are submitted as
     * one transaction in spaceId, and the result is unwrapped to the table block.
     */
    internal fun createClipTable(
        spaceId: String, parentId: String, title: String,
        emojiIcon: String?,
    ): Observable<BlockDTO> {
        // The block starts as plain TEXT. The conversion step below turns it into a table.
        return createBlockCallable {
            setParentId(parentId)
            setSpaceId(spaceId)
            setType(BlockType.TEXT)
        }
            .flatMap(ClipperRepositoryClipTableCreateOpBuilder)
            .let { concatOpResult(it) { result ->
                val gson = GsonFactory.createGson(false, false)
                // result.t is serialised to JSON and parsed back as a BlockDTO, which gives a
                // fresh object to hand to the gallery conversion. The following steps take their
                // own copies the same way.
                TableRepository.conversionTable(
                    gson.fromJson<BlockDTO>(
                        gson.toJson(result.t),
                        ClipperRepositoryTableConversionTypeToken().type
                    ),
                    ViewType.GALLERY, true, false
                )
            } }
            .let { concatOpResult(it) { result ->
                val gson = GsonFactory.createGson(false, false)
                val table = gson.fromJson<BlockDTO>(
                    gson.toJson(result.t),
                    ClipperRepositoryTableExtensionTypeToken().type
                )
                // The editable flag is written through the local extension update, not through
                // updateBlock.
                table.pageCanEdit = true
                BlockSubmit.updateLocalExtension(table)
            } }
            .let { it ->
                concatOpResult(it) { result ->
                    val gson = GsonFactory.createGson(false, false)
                    val table = gson.fromJson<BlockDTO>(
                        gson.toJson(result.t),
                        ClipperRepositoryTableTitleIconTypeToken().type
                    )
                    // data is created and attached when missing, so the later writes to segments,
                    // icon and format always land on the table.
                    val data = table.data ?: BlockDataDTO()
                    table.data = data
                    data.segments = title.toSegmentList()
                    // An icon is set only when an emoji was supplied; a null emojiIcon leaves any
                    // existing icon in place.
                    if (emojiIcon != null) {
                        data.icon = IconDTO().also {
                            it.type = IconDTO.IconType.EMOJI
                            it.value = emojiIcon
                        }
                    }
                    // The returned Single is discarded and needsOp is false. Only entries this
                    // call adds directly to table.data.schema reach the updateBlock below.
                    completeTableProperties(table, false)
                    // Replaces the whole format with one that only marks the table as a clip
                    // container. completeTableProperties and updateTableTagProperties check this
                    // flag later.
                    data.format = DataFormatDTO().apply {
                        this.isCutStoreContainer = true  //标记为存储容器
                    }
                    BlockSubmit.updateBlock(table).toOpListResult(table)
                }
            }
            .let { BlockRepository.submitAsTrans(it, spaceId) }
            .map(ClipperRepositoryClipTableResultUnwrapper)
    }

    /**
     * 添加块
     */
    internal fun createClipBlock(parent: BlockDTO, clip: ClipItem): Observable<OpListResult<BlockDTO>> {
        // The container type picks the layout: table types get a new row, Folder gets file blocks
        // only, and any other type takes the content directly.
        return when {
            //table
            parent.type.isTable() -> clipToTableRow(parent, clip)
            //folder
            parent.type == BlockType.Folder -> clipToFolderFile(parent, clip)
            //其他容器统一view为page
            else -> clipToPage(parent, clip)
        }
    }

    /**
     * 剪存添加到一行中
     */
    private fun clipToTableRow(
        parent: BlockDTO,
        clip: ClipItem
    ): Observable<OpListResult<BlockDTO>> {
        // The row is a Page under the table. If the table has no spaceId, the selected workspace's
        // uuid is used.
        val rowBlock = CommonlyBlockBuilder()
            .setType(BlockType.Page)
            .setParentId(parent.uuid)
            .setSpaceId(parent.spaceId ?: (UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid))
            .build()
        // Creation and update share one timestamp and one user id, so a new row reads as never
        // edited.
        rowBlock.createdAt = System.currentTimeMillis()  //添加行时间
        rowBlock.updatedAt = rowBlock.createdAt
        rowBlock.createdBy = UserProvider.getInstance().loginUserIdBlock
        rowBlock.updatedBy = rowBlock.createdBy
        // The row's data object is fetched or attached here so that addClipRowProperties can fill
        // it in place before the row's create op is built.
        val rowData = rowBlock.data ?: BlockDataDTO().also { rowBlock.data = it }
        // The order matters. Schema completion runs first because updateTableTagProperties returns
        // nothing when TAGS is missing, and addClipRowTableProperties checks values against that
        // schema. The content blocks come last, under rowBlock, and
        // ClipperRepositoryClipToTableRowResult shapes the combined result.
        return completeTableProperties(parent, true)
            .map(ClipperRepositoryTablePropertiesOpsWrapper)
            .toObservable()
            .let { concatOpResult(it) { result ->
                updateTableTagProperties(parent, clip)
                    .map(ClipperRepositoryTagPropertiesOpsWrapper)
                    .toObservable()
            } }
            .let { it ->
                concatOpResult(it) { result ->
                    addClipRowProperties(parent, rowData, clip)  //剪存添加行内容
                        .toObservable()
                        .flatMap(ClipperRepositoryRowCreateOpBuilder(rowBlock))
                }
            }
            .let { concatOpResult(it, createClipContentBlock(rowBlock, clip)) }
            .map(ClipperRepositoryClipToTableRowResult(rowBlock))
    }

    /**
     * 剪存保存到page
     */
    private fun clipToPage(
        parent: BlockDTO,
        clip: ClipItem
    ): Observable<OpListResult<BlockDTO>> {
        // No row is made. Content blocks go straight under parent, and
        // ClipperRepositoryClipToPageParentResult builds the result from parent.
        return createClipContentBlock(parent, clip)
            .map(
                ClipperRepositoryClipToPageParentResult(parent)
            )
    }

    /**
     * 剪存本地文件到云盘目录下
     */
    private fun clipToFolderFile(
        parent: BlockDTO,
        clip: ClipItem
    ): Observable<OpListResult<BlockDTO>> {
        // A folder receives only file blocks, built the same way as file content elsewhere.
        return createFileContentBlock(parent, clip)
    }

    /**
     * 添加默认内容的Data数据
     */
    private fun addClipBlockTitle(blockData: BlockDataDTO, clip: ClipItem) {
        // An empty or missing title falls back to the dated default title.
        val text: String =
            clip.title.orEmpty().run { this.takeIf { it.isNotEmpty() } ?: getDefaultTitle(clip) }
        // Titles longer than MAX_TITLE_LENGTH (50) are cut, so an 80-character title keeps its
        // first 50 characters.
        blockData.segments =
            (
                if (text.length > ClipperRepository.MAX_TITLE_LENGTH)
                    text.subSequence(
                        0, ClipperRepository.MAX_TITLE_LENGTH
                    ) else text
            ).toSegmentList()
    }

    /**
     * 添加一行
     */
    private fun addClipRowProperties(
        table: BlockDTO,
        row: BlockDataDTO, clip: ClipItem
    ): Single<Unit> {
        //name 默认为网页的标题（Url）/内容节选（Text）
        addClipBlockTitle(row, clip)
        //属性
        addClipRowTableProperties(table, row, clip)
        // The default title is written first, so the row has a name even when the web title lookup
        // fails or comes back empty. ClipperRepositoryRowTitleWriter receives the lookup result,
        // and errors are turned into Unit so they never fail the clip.
        return if (clip.content is ClipContent.URL) {
            getWebTitle(clip).doOnSuccess(ClipperRepositoryRowTitleWriter(row))
                .map(ClipperRepositoryRowTitleDiscarder)
                .onErrorReturn { }
        } else {
            Single.just(Unit)
        }
    }

    /**
     * 设置记录row的属性值
     */
    private fun addClipRowTableProperties(
        table: BlockDTO,
        row: BlockDataDTO, clip: ClipItem
    ) {
        // Non-table parents keep no row properties.
        if (!table.type.isTable()) {
            return
        }
        // The property map is created and attached once, then shared by every
        // tryAddCollectionProperties call below.
        val collectionProperties = row.collectionProperties ?: LinkedHashMap<String, MutableList<SegmentDTO>>()
            .also { row.collectionProperties = it }
        val schemaMap: Map<String, CollectionSchemaDTO> = table.data?.schema ?: emptyMap()
        // A value is stored only when it is non-null and the schema either lacks the property (the
        // comparison yields null, which is not false) or has it with the identical type. For
        // example, if URL exists in the schema with another type, the link is skipped.
        val tryAddCollectionProperties = { property: ClipperProperty, value: List<SegmentDTO>? ->
            if (value != null && schemaMap[property.uuid]?.let {
                    //校验类型
                    it.type === property.type
                } != false) { //为空则直接添加
                collectionProperties[property.uuid] = value.toMutableListOrCast()
            }
        }
        //添加链接
        tryAddCollectionProperties(ClipperProperty.URL, (clip.content as? ClipContent.URL)?.let {
            // The link becomes a single segment of type Url that carries the address.
            mutableListOf<SegmentDTO>().apply {
                SegmentDTO()
                    .also { s ->
                        s.url = it.url
                        s.type = TextType.Url
                    }.let {
                        add(it)
                    }
            }
        })
        //添加作者
        tryAddCollectionProperties(ClipperProperty.AUTHOR, clip.author?.let {
            // A null author skips the property; otherwise its text becomes segments.
            it.toSegmentList()
        })
        //添加tags
        val tagMap = schemaMap[ClipperProperty.TAGS.uuid]?.options?.associateBy{
            it.id
        }
        // Every tag contributes its segments in order. With no tags the list is empty but
        // non-null, so an empty TAGS value is still stored.
        val tagValue = clip.tags.flatMap {
            //优先使用表中已有选项的名称
            (tagMap?.get(it.uuid)?.value ?: it.tagName).toSegmentList()
        }.toMutableListOrCast()
        tryAddCollectionProperties(ClipperProperty.TAGS, tagValue)
    }

    /**
     * 默认标题：yyyy/MM/dd HH:mm:ss 剪藏+剪存类型
     */
    private fun getDefaultTitle(clip: ClipItem): String {
        // The current time is formatted with the pattern shown, then followed by 剪藏 and the tag
        // name for the clip type.
        return "${
            DateUtils.format(
                "yyyy/MM/dd HH:mm:ss",
                System.currentTimeMillis()
            )
        } 剪藏${getClipTagByType(clip)}"
    }

    /**
     * 获取剪存的远端标题
     */
    private fun getWebTitle(clip: ClipItem): Single<OptionalX<String>> {
        // Only URL clips are looked up. first with an empty default gives an empty OptionalX when
        // the link stream completes without an item.
        return (clip.content as? ClipContent.URL)?.let {
            BlockRepository.blockLinkInfo(it.url)
                .map(ClipperRepositoryWebTitleWrapper)
                .first(OptionalX.empty())
        } ?: Single.just(OptionalX.empty())
    }

    /**
     * 获取默认tag
     */
    internal fun getDefaultTags(clip: ClipItem): List<ClipperTag> {
        // Tags come straight from generateClipTags for the clip.
        return generateClipTags(clip)
    }

    /**
     * 配置默认的表属性
     */
    private fun completeTableProperties(
        table: BlockDTO,
        needsOp: Boolean = false
    ): Single<List<OperationDTO>> {
        // Only tables flagged as clip containers get the clip properties; every other block yields
        // no operations and is left unchanged.
        if (!table.type.isTable() || table.data?.format?.isCutStoreContainer != true
        ) { //不是存储容器的表格，不需要配置表属性
            return Single.just(emptyList())
        }
        // data and schema are created and attached when absent, so the local additions below stick
        // to the table.
        val data = table.data ?: BlockDataDTO().also { table.data = it }
        val schema = data.schema ?: LinkedHashMap<String, CollectionSchemaDTO>()
            .also { data.schema = it }
        val dataList = mutableListOf<Observable<OpListResult<TablePropertyAndSchema>>>()
        // A property already present in the schema is left as it is, whatever its type. A missing
        // one is added locally, and with needsOp a remote add op for it is also queued.
        val tryAddProperty = { prop: ClipperProperty ->
            if (!schema.containsKey(prop.uuid)) { //不存在则添加
                prop.toSchema().also {
                    schema[prop.uuid] = it  //add local
                    if (needsOp) { //add local-op
                        dataList.add(
                            TableRepository.addTablePropertyOp(                 //远程添加属性操作
                                table.uuid ?: "",
                                it,
                                uuid = prop.uuid
                            )
                        )
                    }
                }
            }
        }
        //tag
        tryAddProperty(ClipperProperty.TAGS)
        //创建时间
        tryAddProperty(ClipperProperty.CREATE_AT)
        //链接
        tryAddProperty(ClipperProperty.URL)
        //作者
        tryAddProperty(ClipperProperty.AUTHOR)
        //表配置
        return dataList.let { list ->
            if (list.isEmpty()) {
                // When nothing was queued, for example every property already existed or needsOp
                // is false, no operations are returned.
                Single.just(emptyList())
            } else {
                // The queued ops are chained one after another with concatOpResult, so the
                // properties are added in the order tried: TAGS, CREATE_AT, URL, AUTHOR.
                // ClipperRepositoryTablePropertiesOpsExtractor pulls the operations out, and
                // firstOrError fails if the chain emits nothing.
                list.reduce { acc, next ->
                    concatOpResult(acc) {
                        next
                    }
                }
                    .map(ClipperRepositoryTablePropertiesOpsExtractor)
                    .firstOrError()
            }
        }
    }

    /**
     * 新增标签配置
     */
    private fun updateTableTagProperties(
        table: BlockDTO,
        clip: ClipItem
    ): Single<List<OperationDTO>> {
        // Only tables have tag options.
        if (!table.type.isTable()) {
            return Single.just(emptyList())
        }
        val tagId = ClipperProperty.TAGS.uuid
        // Without a TAGS column there is nowhere to store options, so the step returns no
        // operations.
        val tagSchema = table.data?.schema?.get(tagId)
            ?: return Single.just(emptyList()) //无TAGS属性，不配置
        // The options are copied into a mutable list and assigned back, so options added below are
        // stored in the schema itself.
        val options = (tagSchema.options?.toMutableList() ?: ArrayList<OptionDTO>()).also { tagSchema.options = it }
        val tags = clip.tags.toMutableList()
        val optionSet = options.map { option ->
            option.id
        }.toSet()
        // Tags whose uuid already exists as an option id are dropped. For example, clip tags A and
        // B against existing option A leave only B to add.
        tags.removeAll { tag -> optionSet.contains(tag.uuid) }
        if (tags.isNotEmpty()) {
            // Each new option keeps the tag's uuid as its id and its name as the value, with a
            // random color. The updated TAGS schema is then uploaded for this table, and its first
            // result supplies the operations.
            options.addAll(tags.map {
                OptionDTO().apply {
                    this.id = it.uuid
                    this.value = it.tagName
                    this.color = TagColor.randomColor()
                }
            })
            //配置属性同步至远端表
            return TableRepository.uploadPropertyOp(
                tagId to tagSchema,
                table.uuid ?: ""
            ).map(
                ClipperRepositoryTagPropertiesOpsExtractor
            ).firstOrError()
        }
        // All tags already exist as options, so the table is not changed.
        return Single.just(ArrayList<OperationDTO>())
    }

    /**
     * 剪存内容配置
     */
    private fun createClipContentBlock(
        parent: BlockDTO,
        clip: ClipItem
    ): Observable<OpListResult<BlockDTO>> {
        // The when has no else branch, so any new ClipContent kind needs a branch here. Both file
        // kinds share createFileContentBlock.
        return when (val content = clip.content) {
            is ClipContent.Text -> createTextContentBlock(parent, content)
            is ClipContent.URL -> createWebContentBlock(parent, content)
            is ClipContent.File -> createFileContentBlock(parent, clip)
            is ClipContent.FileList -> createFileContentBlock(parent, clip)
        }
    }

    /**
     * 文本内容块
     */
    private fun createTextContentBlock(
        parent: BlockDTO, content: ClipContent.Text
    ): Observable<OpListResult<BlockDTO>> {
        // The whole clipped text becomes the segments of a single TEXT block under parent.
        return parent.let {
            CommonlyBlockBuilder()
                .setParentId(parent.uuid)
                .setSpaceId(parent.spaceId)
                .setType(BlockType.TEXT)
                .setData(BlockDataDTO().apply { //添加文本内容
                    this.segments = content.text.toSegmentList()
                }).build()
        }.let {
            BlockSubmit.createBlockOp(it)
        }
    }

    /**
     * 网页内容块
     */
    private fun createWebContentBlock(
        parent: BlockDTO, content: ClipContent.URL
    ): Observable<OpListResult<BlockDTO>> {
        // A web clip yields two blocks with the same link, an EMBED of type WEBPAGE and then a
        // BOOKMARK. The bookmark op is chained after the embed op.
        val embedBlock = CommonlyBlockBuilder()
            .setParentId(parent.uuid)
            .setSpaceId(parent.spaceId)
            .setType(BlockType.EMBED)
            .setData(BlockDataDTO().apply {
                this.link = content.url
                this.embedType = EmbedType.WEBPAGE
            }).build()
        val bookmarkBlock = CommonlyBlockBuilder()
            .setParentId(parent.uuid)
            .setSpaceId(parent.spaceId)
            .setType(BlockType.BOOKMARK)
            .setData(BlockDataDTO().apply {
                this.link = content.url
            }).build()
        return BlockSubmit.createBlockOp(embedBlock)
            .let { concatOpResult(it) { result -> BlockSubmit.createBlockOp(bookmarkBlock) } }
    }

    /**
     * 文件内容块
     */
    private fun createFileContentBlock(
        parent: BlockDTO,
        clip: ClipItem
    ): Observable<OpListResult<BlockDTO>> {
        val content = clip.content
        if (content is ClipContent.FileList) {
            // With no uploadList nothing is emitted, so no file blocks or operations are produced.
            val uploadFiles = content.uploadList ?: return Observable.empty()
            // Each uploaded file becomes one FILE block create op. The fold starts from an empty
            // op list for parent and concatenates the ops in upload order.
            return uploadFiles.map {
                CommonlyBlockBuilder()
                    .setParentId(parent.uuid)
                    .setSpaceId(parent.spaceId)
                    .setType(BlockType.FILE)
                    .setData(BlockDataDTO().apply { //添加文件内容
                        // Size and frame dimensions are read from the uploaded DocumentFile when
                        // one is present.
                        val docFile: DocumentFile? = it.ossUploadInfo?.file
                        val imageSize = ImageUtils.getFrameSize(docFile)
                        this.extName = docFile?.getExtension()
                        this.width = imageSize.width
                        this.height = imageSize.height
                        this.size = docFile?.length()
                        // The file name is used when non-empty; otherwise the clip title names the
                        // block.
                        this.segments = (
                            it.fileName.orEmpty().let { name ->
                                if (name.isEmpty()) clip.title else name
                            }
                        ).toSegmentList()
                        this.ossName = it.objectKey
                        val mimeType = it.ossUploadInfo?.mimeType
                        // The part of the mime type before the slash picks the display, so
                        // image/png gives Image. A null mime type falls to the else branch, which
                        // derives the type from ossName.
                        this.display = when (mimeType?.substring(0, mimeType.indexOf("/"))) {
                            "image" -> ReferenceType.Image
                            "video" -> ReferenceType.VIDEO
                            "audio" -> ReferenceType.AUDIO
                            else -> FileTypeUtils.getReferenceType(this.ossName ?: "")  //type未获取成功
                        }
                    }).build()
                    .let { builder -> BlockSubmit.createBlockOp(builder) }
            }.fold(mutableListOf<OperationDTO>().toOpListResult(parent).toObservable()) { left, right ->
                concatOpResult(left, right)
            }
        } else {
            // A single file is described from its local path: extension, frame size, length and
            // its existing ossName.
            val builder = CommonlyBlockBuilder()
                .setParentId(parent.uuid)
                .setSpaceId(parent.spaceId)
                .setType(BlockType.FILE)
                .setData(BlockDataDTO().apply { //添加文件内容
                    // This branch assumes the content is a single File.
                    val fileContent = content as ClipContent.File
                    val docFile = File(fileContent.path)
                    val imageSize = ImageUtils.getFrameSize(fileContent.path)
                    this.extName = docFile.extension
                    this.width = imageSize.width
                    this.height = imageSize.height
                    this.size = FileUtils.getFileLength(fileContent.path)
                    this.segments = clip.title.toSegmentList()
                    this.ossName = fileContent.ossName
                    // The display type comes from the clip's file type, not from the path.
                    this.display = FileBlockHelper.fileTypeToReferenceType(fileContent.type)
                }).build()
            return BlockSubmit.createBlockOp(builder)
        }
    }

    /**
     * 最大标题长度限制
     */
    private const val MAX_TITLE_LENGTH = 50
}
