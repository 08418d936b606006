/*
 * Builds OperationDTO lists describing block, comment, permission and format edits. Most members
 * return Observables that compute the operations on subscription and do not submit them. Callers
 * merge results with toOpListResult or concatOpResult and pass them to BlockRepository's submit
 * functions; updateCardFormatSubmit and updateViewMode submit by themselves. Each operation names
 * an id, a table, a path into the entity and a command. Some are marked LOCAL_ONLY and some turn
 * off automatic undo generation.
 */
package com.next.space.cflow.block

import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.pdfPageIndex
import android.project.com.editor_provider.model.pdfReadMode
import android.project.com.editor_provider.model.serverTable
import android.project.com.editor_provider.model.toSegment
import android.text.Spannable
import com.next.space.block.model.Alignment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockGravity
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.CardFormat
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.Enhancer
import com.next.space.block.model.FontFormat
import com.next.space.block.model.IconDTO
import com.next.space.block.model.MindMappingFormatDTO
import com.next.space.block.model.OrderFolderType
import com.next.space.block.model.PDFAnnotationDTO
import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.PdfFormatDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.ViewMode
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.ui.common.isCaptionType
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Random

/**
 * Wraps each emitted operation list as an OpListResult without a result value.
 */
fun Observable<List<OperationDTO>>.toOpListResult() =
    map { operation -> operation.toOpListResult() }

fun <T> Observable<List<OperationDTO>>.toOpListResult(result: T) =
    map { operation -> operation.toOpListResult(result) }

/**
 * [toOpListResult] called with the observable as an argument.
 */
@JvmName("toOpListResultOf")
fun toOpListResult(operations: Observable<List<OperationDTO>>) = operations.toOpListResult()

/**
 * The other observable is subscribed once for every emission of this one.
 */
fun <T, U> Observable<OpListResult<T>>.concatOpResult(otherOpList: Observable<OpListResult<U>>) =
    concatOpResult { otherOpList }

/**
 * Puts the current operations in front of each later result, so [a, b] followed by [c] gives [a,
 * b, c]. Everything else comes from the later result.
 */
fun <T, U> Observable<OpListResult<T>>.concatOpResult(otherOpListMapper: (OpListResult<T>) -> Observable<OpListResult<U>>) =
    flatMap { current ->
        otherOpListMapper(current)
            .map {
                //把前一个结果的操作插入到最前面
                OpListResult(current.operations + it.operations, it.t)
            }
    }

/**
 * [concatOpResult] called with the first result as an argument.
 */
@JvmName("concatOpResultOf")
fun <T, U> concatOpResult(
    opList: Observable<OpListResult<T>>,
    otherOpListMapper: (OpListResult<T>) -> Observable<OpListResult<U>>
) = opList.concatOpResult(otherOpListMapper)

/**
 * Both plain forms share one JVM name, which is allowed because their second parameter types
 * differ.
 */
@JvmName("concatOpResultOf")
fun <T, U> concatOpResult(opList: Observable<OpListResult<T>>, otherOpList: Observable<OpListResult<U>>) =
    opList.concatOpResult(otherOpList)

object BlockSubmit {

    //富文本或纯文本转成 segment 列表
    internal fun CharSequence.toSegments(): List<SegmentDTO> {
        return if (this is Spannable) {
            SpanDataParser.parseToServiceData(this)
        } else {
            this.toString().toSegment()
        }
    }

    /**
     * 创建一个块
     * @param blockDTO 块的数据
     */
    fun createBlockOp(
        blockDTO: BlockDTO,
        isAfter: Boolean? = true,
        beforeOrAfter: String? = null,
        group: RootSubNodeGroup = RootSubNodeGroup.PRIVATE,
        checkBlock: Boolean = true,
    ): Observable<OpListResult<BlockDTO>> {
        // With checkBlock, the space's block limit is checked before any operation is built. The
        // new block is then linked under its parent at the given position.
        return (if (checkBlock) UserProvider.getInstance().checkBlockLimit(blockDTO.spaceId)
            .map(BlockSubmitCheckedBlockPasser(blockDTO))
        else Observable.just(blockDTO))
            .flatMap(BlockSubmitCreateBlockOpsBuilder)
            .map(BlockSubmitNewBlockParentLinker(group, isAfter, blockDTO, beforeOrAfter))
            .subscribeOn(Schedulers.io())
    }

    fun changeOpenStatus(
        uuid: String,
        isOpen: Boolean,
        isCollectItem: Boolean = false,
    ): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            OpUtils.changeOpenStatus(uuid, isOpen, isCollectItem)
        }
    }

    fun changeOpenStatusInPath(uuid: String, open: Boolean): Observable<List<OperationDTO>> {
        return BlockRepository.getPathInPage(uuid)
            .flatMap(BlockSubmitPathToggleOpener(open))
    }

    fun changeBlockType(
        blockDTO: BlockDTO,
        newType: BlockType,
    ): Observable<OpListResult<Unit>> {
        return Observable.fromCallable {
            // The type-change operations come first, followed by the follow-up operations for the
            // old block.
            val opList: MutableList<OperationDTO> = OpUtils.changeType(blockDTO, newType).toMutableList()
            opList.addAll(OpUtils.onTypeChangeOpList(blockDTO))
            opList.toOpListResult()
        }
    }

    fun updateBlock(blockDTO: BlockDTO): Observable<List<OperationDTO>> {
        // defer re-checks the block's font format on each subscription. A Page without a
        // fontFormat first gets its space view's format applied (space id "" when null).
        return Observable.defer {
            if (blockDTO.type == BlockType.Page && blockDTO.data?.format?.fontFormat == null) {
                UserProvider.getInstance().getSpaceViewBySpaceId(blockDTO.spaceId ?: "")
                    .map(BlockSubmitSpaceFormatApplier(blockDTO))
            } else {
                Observable.just(blockDTO)
            }
        }.map(BlockSubmitUpdateBlockOpsBuilder(blockDTO))
    }

    // The operation is LOCAL_ONLY and creates no automatic undo operation.
    fun updateBlockLocal(blockDTO: BlockDTO): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            mutableListOf(OpUtils.updateBlock(blockDTO).apply {
                _localOpType = OperationDTO.OperationType.LOCAL_ONLY
                _localNeedAutoGenerateUndoOp = false
            })
        }
    }

    // Each block is deep-copied through a Gson round trip, so clearing fields below leaves the
    // caller's objects untouched. The empty path targets the whole entity.
    fun updateBlock(blockList: List<BlockDTO>): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            blockList.map {
                val uuid = it.uuid ?: ""
                val serverTable = it.serverTable
                //通过 Gson 深拷贝，避免修改原对象
                val gson = GsonFactory.createGson(false, false)
                return@map OperationDTO(
                    uuid, serverTable,
                    path = ArrayList(), Command.UPDATE,
                    args = gson.fromJson<BlockDTO>(
                        gson.toJson(it),
                        BlockSubmitBlockDtoTypeToken().type
                    ).apply {
                        // Tree links, permissions and version data are cleared, so this update
                        // never moves a block or changes its permissions.
                        this.parentId = null
                        this.subNodes = null
                        this.permissions = null
                        this.permissionGroups = null
                        this.version = null
                        this.updatedBy = null
                        this.updatedAt = null
                    }
                )
            }.toMutableList()
        }
    }


    fun updateIcon(uuid: String, icon: IconDTO): Observable<List<OperationDTO>> {
        return BlockRepository.getNoteInDb(uuid)
            .map(BlockSubmitUpdateIconOpsBuilder(uuid, icon))
    }

    fun updateCover(uuid: String, cover: String?): Observable<List<OperationDTO>> {
        return BlockRepository.getNoteInDb(uuid)
            .map(BlockSubmitUpdateCoverOpsBuilder(uuid, cover))
    }


    fun setPageIsLock(uuid: String, isLock: Boolean): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            // The format sent carries only locked, merged at data.format by UPDATE.
            mutableListOf(OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data", "format"), Command.UPDATE, DataFormatDTO().also {
                it.locked = isLock
            }))
        }
    }


    fun updateDataFormat(uuid: String, formatDTO: DataFormatDTO): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            mutableListOf(OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data", "format"), Command.UPDATE, formatDTO))
        }
    }


    fun updateDataFormatCommentAlignment(uuid: String, alignment: Alignment): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            mutableListOf(OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data", "format", "commentAlignment"), Command.UPDATE, alignment))
        }
    }


    // Returns a single operation directly instead of an Observable.
    fun updateMindMapFormat(uuid: String, mindMapFormatDTO: MindMappingFormatDTO): OperationDTO {
        return OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data", "format"), Command.UPDATE, DataFormatDTO().also {
            it.mindMappingFormat = mindMapFormatDTO
        })
    }


    fun updateCardFormatSubmit(uuid: String, cardFormat: CardFormat): Observable<Unit> {
        // Submits immediately in the current space, then reloads the block and logs the change.
        return BlockRepository.submitAsCurrentSpaceTransArgs(updateCardFormat(uuid, cardFormat).toOpListResult())
            .flatMap(BlockSubmitCardFormatBlockReloader(uuid))
            .map(BlockSubmitCardFormatLogTracker)
    }


    fun updateCardFormat(uuid: String, cardFormat: CardFormat): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            mutableListOf(OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data", "format", "cardFormat"), Command.UPDATE, cardFormat))
        }
    }

    fun updateViewMode(uuid: String, viewMode: ViewMode): Observable<Unit> {
        // Uses SET with the raw value at data.viewMode, submits immediately and drops the result.
        return BlockRepository.submitAsCurrentSpaceTransArgs(mutableListOf(OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data", "viewMode"), Command.SET, viewMode.value)).toOpListResult().toObservable())
            .map(BlockSubmitUpdateViewModeResultDropper)
    }

    fun isShowBlockCaption(blockId: String, isShow: Boolean): Observable<List<OperationDTO>> {
        return Observable.fromCallable<List<OperationDTO>> {
            return@fromCallable mutableListOf(OperationDTO(blockId, ServerTable.BLOCK, arrayListOf("data", "format", "isShowCaption"), Command.UPDATE, isShow))
        }
            .subscribeOn(Schedulers.io())
    }



    // captionGravity is always set, and contentGravity only when isCaption is false, so a normal
    // call yields two operations.
    fun setBlockGravity(blockId: String, gravity: BlockGravity, isCaption: Boolean = false): Observable<List<OperationDTO>> {
        return Observable.fromCallable<List<OperationDTO>> {
            val opList = mutableListOf(OperationDTO(blockId, ServerTable.BLOCK, arrayListOf("data", "format", "captionGravity"), Command.UPDATE, gravity.name))
            if (!isCaption) {
                opList.add(OperationDTO(blockId, ServerTable.BLOCK, arrayListOf("data", "format", "contentGravity"), Command.UPDATE, gravity.name))
            }
            return@fromCallable opList
        }
            .subscribeOn(Schedulers.io())
    }


    fun setTextFont(blockId: String, font: FontFormat?): Observable<List<OperationDTO>> {
        return Observable.fromCallable<List<OperationDTO>> {
            // A null font is sent as FontFormat.DEFAULT.
            return@fromCallable mutableListOf(OperationDTO(blockId, ServerTable.BLOCK, arrayListOf("data", "format", "fontFormat"), Command.UPDATE, (font ?: FontFormat.DEFAULT).value))
        }
            .subscribeOn(Schedulers.io())
    }

    fun setLayoutStyle(blockId: String, pageLayout: PageLayoutEnum?): Observable<List<OperationDTO>> {
        return Observable.fromCallable<List<OperationDTO>> {
            return@fromCallable mutableListOf(OperationDTO(blockId, ServerTable.BLOCK, arrayListOf("data", "format", "pageLayout"), Command.UPDATE, (pageLayout
                ?: PageLayoutEnum.DEFAULT).value))
        }
            .subscribeOn(Schedulers.io())
    }

    fun updateData(uuid: String, dataDTO: BlockDataDTO): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            return@fromCallable mutableListOf(OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data"), Command.UPDATE, dataDTO))
        }
    }

    // LOCAL_ONLY, creates no undo operation, and carries only the block's _localExtensions in an
    // otherwise empty BlockDTO.
    fun uploadFailed(blockDTO: BlockDTO): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            val uuid = blockDTO.uuid ?: ""
            val opList = mutableListOf(
                OperationDTO(
                    uuid,
                    ServerTable.BLOCK,
                    command = Command.UPDATE,
                    args = BlockDTO().apply {
                        this._localExtensions = blockDTO._localExtensions
                    }
                ).apply {
                    this._localOpType = OperationDTO.OperationType.LOCAL_ONLY
                    this._localNeedAutoGenerateUndoOp = false
                }
            )
            opList
        }
    }


    fun changeSegmentByType(uuid: String, title: CharSequence?, type: BlockType?): Observable<List<OperationDTO>> {
        return if (type.isCaptionType()) {
            changeCaption(uuid, title)
        } else {
            changeSegments(uuid, title)
        }
    }

    fun changeLocalActionFrom(uuid: String, localActionFrom: String?): Observable<List<OperationDTO>> {
        val opList = mutableListOf<OperationDTO>()
        return opList.toObservable()
    }

    // The title is parsed on subscription; a null title goes through toString as well.
    fun changeCaption(uuid: String, title: CharSequence?): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            if (title is Spannable) {
                return@fromCallable SpanDataParser.parseToServiceData(title)
            } else {
                return@fromCallable title.toString().toSegment()
            }
        }.flatMap(BlockSubmitCaptionChangeOpsBuilder(uuid))
    }

    fun changeDescribe(uuid: String, title: CharSequence?): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            if (title is Spannable) {
                return@fromCallable SpanDataParser.parseToServiceData(title)
            } else {
                return@fromCallable title.toString().toSegment()
            }
        }.flatMap(BlockSubmitChangeDescribeForwarder(uuid))
    }

    fun changeDescribe(uuid: String, describe: List<SegmentDTO>): Observable<List<OperationDTO>> {
        return BlockRepository.getNoteInDb(uuid)
            .map(BlockSubmitDescribeChangeOpsBuilder(describe, uuid))
    }

    fun changeSegments(uuid: String, title: CharSequence?): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            if (title is Spannable) {
                return@fromCallable SpanDataParser.parseToServiceData(title)
            } else {
                return@fromCallable title.toString().toSegment()
            }
        }.flatMap(BlockSubmitChangeSegmentsForwarder(uuid))
    }

    fun updateCellContent(rowId: String, columnId: String, content: CharSequence?): Observable<List<OperationDTO>> {
        return BlockRepository.getNoteInDb(rowId)
            .map(BlockSubmitCellContentOpsBuilder(content, columnId))
    }

    // doNotCompare is passed to the builder together with the new segments.
    fun changeSegments(uuid: String, segments: List<SegmentDTO>, doNotCompare: Boolean = false): Observable<List<OperationDTO>> {
        return BlockRepository.getNoteInDb(uuid)
            .map(BlockSubmitSegmentsChangeOpsBuilder(doNotCompare, segments, uuid))
    }

    /**
     * segment的其他改变，例如评论，子页面
     */
    internal fun segmentOtherChange(opList: MutableList<OperationDTO>, currentBlock: BlockDTO, oldSegments: List<SegmentDTO>?, newSegments: List<SegmentDTO>) {
        //评论
        if (oldSegments != newSegments) {
            // When the segments changed, discussion ids that disappear from the text are removed
            // from the block's discussions list. Old [d1, d2] with new [d2] removes d1, and a null
            // old list removes nothing.
            val oldDiscussions = oldSegments?.flatMap {
                it.discussions ?: emptyList()
            }
            val newDiscussions = newSegments.flatMap {
                it.discussions ?: emptyList()
            }
            val removed = oldDiscussions?.filterNot {
                newDiscussions.contains(it)
            }
            if (removed?.isNotEmpty() == true) {
                val removeOpList =
                    removed.map { discussionId ->
                        OperationDTO(currentBlock.uuid ?: "", ServerTable.BLOCK,
                            arrayListOf("discussions"), Command.LISTREMOVE,
                            SubNodes(discussionId)
                        )
                    }
                opList.addAll(removeOpList)
            }
            //子页面
            if (oldSegments != null) {
                val oldPagePaths = oldSegments.mapNotNull {
                    if (it.type == TextType.PageUrl) {
                        it.uuid
                    } else {
                        null
                    }
                }
                val newPagePaths = newSegments.mapNotNull {
                    if (it.type == TextType.PageUrl) {
                        it.uuid
                    } else {
                        null
                    }
                }
                val toHideSubPagePaths = oldPagePaths.filter {
                    !newPagePaths.contains(it)
                }
                if (toHideSubPagePaths.isNotEmpty()) {

                    // Without a logged-in user there is no box, and no sub-page is hidden.
                    val box = BlockRepository.getBoxSync()
                    val subPages = box?.getSafe(toHideSubPagePaths.map {
                        it.toMurmurHash()
                    }) ?: emptyList()
                    subPages.forEach {
                        if (it.status == BlockStatus.NORMAL) {
                            if (it.parentId == currentBlock.uuid && currentBlock.subNodes?.contains(it.uuid) != true) {
                                val hideOpList = OperationDTO(it.uuid ?: "", ServerTable.BLOCK,
                                    arrayListOf("status"), Command.UPDATE,
                                    BlockStatus.DELETED.value
                                )
                                opList.add(hideOpList)
                            }
                        }
                    }

                }
            }
        }
    }

    fun changeDataDTO(uuid: String, dataDTO: BlockDataDTO): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            return@fromCallable mutableListOf(OpUtils.changeDataDTO(uuid, dataDTO))
        }
    }

    fun changeDataField(uuid: String, fieldName: String, newValue: Any): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            return@fromCallable mutableListOf(OpUtils.changeDataField(uuid, fieldName, newValue))
        }
    }

    fun changeFavoriteSort(spaceViewId: String, uuid: String, after: String? = null, before: String? = null): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            OpUtils.changeFavoriteSort(spaceViewId, uuid, after, before)
        }
    }

    fun changeSharedSort(spaceViewId: String, uuids: List<String>): Observable<List<OperationDTO>> {
        return Observable.fromCallable { OpUtils.changeSharedSort(spaceViewId, uuids) }
    }

    fun changeOrderType(uuid: String, orderFolderType: OrderFolderType): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            return@fromCallable mutableListOf(OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data", "format", "orderFolder"), Command.UPDATE,
                orderFolderType
            ))
        }
    }

    // The last text color is recorded after the operations are built, for each emission.
    fun changeTextColor(uuid: String, textColor: Int?): Observable<OpListResult<Unit>> {
        return BlockRepository.getNoteInDb(uuid)
            .map(BlockSubmitTextColorOpsBuilder(uuid, textColor))
            .doOnNext(BlockSubmitLastTextColorRecorder(textColor))
    }

    fun changeBackgroundColor(uuid: String, background: Int?): Observable<OpListResult<Unit>> {
        return BlockRepository.getNoteInDb(uuid)
            .map(BlockSubmitBackgroundColorOpsBuilder(uuid, background))
            .doOnNext(BlockSubmitLastBackgroundColorRecorder(background))
    }

    fun updateLocalExtension(blockDTO: BlockDTO): Observable<OpListResult<BlockDTO>> {
        return Observable.fromCallable {
            mutableListOf(OpUtils.updateLocalExtension(blockDTO)).toOpListResult(blockDTO)
        }
    }

    fun updateLocalBlockState(uuid: String, blockStatus: BlockStatus): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            mutableListOf(OpUtils.updateLocalBlockState(uuid, blockStatus))
        }
    }

    /**
     * 收藏
     */
    fun collectBlock(
        uuid: String,
        isCollect: Boolean,
    ): Observable<List<OperationDTO>> {
        return BlockRepository.getBox()
            .flatMap(BlockSubmitCollectBlockOpsBuilder(uuid, isCollect))
    }

    //转成模板
    fun asTemplate(uuid: String, toTemplate: Boolean): Observable<List<OperationDTO>> {
        return BlockRepository.getBox()
            .flatMap(BlockSubmitAsTemplateOpsBuilder(uuid, toTemplate))
    }

    /**
     * 逻辑删除块
     */
    fun deleteBlock(
        currentBlock: BlockDTO,
        decouplingChild: Boolean = false,
        cacheMap: MutableMap<String, BlockDTO>? = null,
        ignoreSplitColumn: Boolean = false,
    ): Observable<List<OperationDTO>> {
        return BlockRepository.getBox()
            .flatMap(BlockSubmitDeleteBlockOpsBuilder(currentBlock, cacheMap, decouplingChild, ignoreSplitColumn))
    }

    /**
     * 彻底删除
     */
    fun deleteBlockForever(deleteBlock: BlockDTO): Observable<List<OperationDTO>> {
        return BlockRepository.getBox()
            .flatMap(BlockSubmitDeleteForeverOpsBuilder(deleteBlock))
    }

    // The moved block's backlinks are posted only after downstream has received the operations.
    fun moveBlock(uuid: String, to: String, isAfter: Boolean = true, locationId: String? = null, group: RootSubNodeGroup? = null, toBlockMemory: BlockDTO? = null, disableSort: Boolean = true, filterColumnIds: List<String>? = null, fromBlockMemory: BlockDTO? = null): Observable<List<OperationDTO>> {
        return BlockRepository.getBox()
            .flatMap(BlockSubmitMoveBlockOpsBuilder(toBlockMemory, to, fromBlockMemory, uuid, group, locationId, isAfter, filterColumnIds, disableSort))
            .doAfterNext(BlockSubmitMovedRefBacklinkPoster(uuid))
    }

    internal fun disableTableSortRules(uuid: String, toBlock: BlockDTO, collectionView: CollectionViewDTO, locationId: String?, isAfter: Boolean): Observable<List<OperationDTO>> {
        // The sorters from the collection view's format go to the builder together with the target
        // table.
        val sorters = collectionView.format?.sorters
        return TableRepository.getTableInDb(toBlock.uuid ?: "")
            .map(BlockSubmitDisableSortRulesOpsBuilder(collectionView, sorters, uuid, locationId, isAfter))
    }

    /**
     * 重新恢复页面
     */
    fun recoveryNote(uuid: String): Observable<List<OperationDTO>> {
        return BlockRepository.getBox()
            .flatMap(BlockSubmitRecoveryNoteOpsBuilder(uuid))
    }

    // The rotation and password are a normal update. The page index and read mode go in a second,
    // LOCAL_ONLY operation, which, unlike changePdfPageIndex, still allows automatic undo.
    fun changePdfFormat(uuid: String, readMode: String, page: Int, rotate: Int, pwd: String): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            val opList = mutableListOf(
                OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data", "format", "pdfFormat"), Command.UPDATE,
                    PdfFormatDTO().also {
                        it.rotation = rotate
                        it.password = pwd
                    })
            )
            opList.add(
                OperationDTO(
                    uuid,
                    ServerTable.BLOCK,
                    path = ArrayList(),
                    Command.UPDATE,
                    args = BlockDTO().apply {
                        this.pdfPageIndex = page
                        this.pdfReadMode = readMode
                    }
                ).apply {
                    this._localOpType = OperationDTO.OperationType.LOCAL_ONLY
                }
            )
            opList
        }
    }

    fun createPdfAnnotation(pdfId: String, pdfAnnotationDTO: PDFAnnotationDTO): Observable<OpListResult<BlockDTO>> {
        return createBlockCallable {
            parentId = pdfId
            type = BlockType.PDF_ANNOTATION
        }
            .flatMap(BlockSubmitPdfAnnotationBlockCreator(pdfAnnotationDTO))
    }

    fun updatePdfAnnotation(uuid: String, pdfAnnotationDTO: PDFAnnotationDTO): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            val opList = mutableListOf(
                OperationDTO(uuid, ServerTable.BLOCK, arrayListOf("data", "pdfAnnotation"), Command.UPDATE, pdfAnnotationDTO)
            )
            opList
        }
    }

    // LOCAL_ONLY, and no undo operation is generated, so page turns are never synced or undone.
    fun changePdfPageIndex(uuid: String, page: Int): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            val opList = mutableListOf(
                OperationDTO(
                    uuid,
                    ServerTable.BLOCK,
                    path = ArrayList(),
                    Command.UPDATE,
                    args = BlockDTO().apply {
                        this.pdfPageIndex = page
                    }
                ).apply {
                    this._localOpType = OperationDTO.OperationType.LOCAL_ONLY
                    this._localNeedAutoGenerateUndoOp = false
                }
            )
            opList
        }
    }

    fun setTemplateIds(list: List<String>): Observable<List<OperationDTO>> {
        return UserProvider.getInstance().selectWorkspace
            .flatMap(BlockSubmitSpaceViewLoader)
            .map(BlockSubmitQuickTemplatesOpsBuilder(list))
    }

    fun setPermission(uuid: String, vararg permissions: PermissionDTO): Observable<List<OperationDTO>> {
        return setPermission(uuid, permissions.toList())
    }

    // Current page permissions are loaded first, and the resolver decides which of the given
    // permissions still need applying.
    fun setPermission(uuid: String, permissions: List<PermissionDTO>): Observable<List<OperationDTO>> {
        return BlockRepository.getAllPagePermissions(uuid)
            .map(BlockSubmitPermissionsToApplyResolver(uuid, permissions))
            .map(BlockSubmitSetPermissionOpsBuilder(uuid))
    }

    // The argument carries the type to remove and a READER role.
    fun removePermissionByType(uuid: String, removeType: PermissionDTO.PermissionType): Observable<List<OperationDTO>> {
        return Observable.fromCallable {
            mutableListOf(
                OperationDTO(
                    uuid,
                    ServerTable.BLOCK,
                    command = Command.REMOVE_PERMISSION,
                    args = PermissionDTO().apply {
                        this.type = removeType
                        this.role = PermissionDTO.PermissionRole.READER
                    }
                )
            )
        }
    }

    // With 62 choices per character, four characters give 62^4 = 14,776,336 values, so repeats are
    // possible.
    fun randomString(): String {
        val random = Random()
        val buffer = StringBuffer()
        for (i in 0 until 4) {
            buffer.append(randomChar(random))
        }
        return buffer.toString()
    }

    //从 0-9、A-Z、a-z 中随机取一个字符
    private fun randomChar(random: Random): Char {
        // Shifts 0–9 by 48, 10–35 by 55 and 36–61 by 61, landing on the character codes of
        // '0'–'9', 'A'–'Z' and 'a'–'z'. 10 becomes 65 ('A'), 36 becomes 97 ('a') and 61 becomes
        // 122 ('z').
        var nextInt = random.nextInt(62)
        if (nextInt < 10) {
            nextInt += 48
        } else if (nextInt < 36) {
            nextInt += 55
        } else {
            nextInt += 61
        }
        return nextInt.toChar()
    }

    fun createComments(
        blockId: String,
        setDiscussionId: String? = null,
        text: CharSequence?,
        contextText: CharSequence? = null,
        forceNewDiscussion: Boolean? = null,
    ): Observable<OpListResult<String>> {
        return BlockRepository.getBox()
            .zipWith(UserProvider.getInstance().loginUserId, BlockSubmitCommentsBoxUserPairer)
            .map(BlockSubmitCommentOpsBuilder(text, blockId, setDiscussionId, contextText, forceNewDiscussion))
    }

    fun resolvedComments(discussionId: String, isResolved: Boolean): Observable<OpListResult<String>> {
        return Observable.fromCallable {
            mutableListOf(
                OperationDTO(
                    discussionId,
                    ServerTable.DISCUSSION,
                    command = Command.UPDATE,
                    args = DiscussionDTO().apply {
                        this.resolved = isResolved
                    }
                )
            ).toOpListResult(discussionId)
        }
    }

    fun editComments(commentId: String, text: CharSequence?): Observable<OpListResult<String>> {
        return Observable.fromCallable {
            // Empty or null text throws inside the callable, so the error reaches the subscriber
            // instead of the caller.
            if (text.isNullOrEmpty()) {
                throw RuntimeException(applicationContext.getString(R.string.please_enter_the_content_of_the_comment))
            }
            mutableListOf(
                OperationDTO(
                    commentId,
                    ServerTable.COMMENT,
                    command = Command.UPDATE,
                    args = CommentDTO().apply {
                        this.uuid = commentId
                        this.text = text.toSegments()
                    }
                )
            ).toOpListResult(commentId)
        }
    }

    fun deleteComments(commentId: String): Observable<OpListResult<String>> {
        return BlockRepository.getBox()
            .map(BlockSubmitDeleteCommentOpsBuilder(commentId))
    }

    fun changeColumnSort(collectionViewId: String, changeId: String, afterId: String?, beforeId: String?): Observable<List<OperationDTO>> {
        //afterId 与 beforeId 必须且只能传一个
        if ((afterId.isNullOrEmpty() && beforeId.isNullOrEmpty()) || (!afterId.isNullOrEmpty() && !beforeId.isNullOrEmpty())) {
            // An error Observable is returned instead of throwing: neither id, or both (after "a"
            // and before "b"), fail.
            return Observable.error(IllegalArgumentException(applicationContext.getString(R.string.blocksubmit_kt_text_0)))
        }
        return TableRepository.getCollectionViewFromDb(collectionViewId)
            .map(BlockSubmitColumnReorderer(changeId, afterId, beforeId))
            .map(BlockSubmitColumnSortOpsBuilder(collectionViewId))
    }

    fun setLinkOperation(uuid: String, pageId: String): Observable<List<OperationDTO>> {
        return BlockRepository.getBox()
            .map(BlockSubmitSetLinkOpsBuilder(uuid, pageId))
    }

    fun cancelLink(uuid: String, pageId: String): Observable<List<OperationDTO>> {
        return BlockRepository.getBox()
            .map(BlockSubmitCancelLinkOpsBuilder(uuid, pageId))
    }

    //把指向 pageBlock 的页面链接转成普通文本，没有改动时返回 null
    fun segmentLinkToText(uuid: String, path: List<String>, segments: List<SegmentDTO>?, pageBlock: BlockDTO): OperationDTO? {
        // Edits matching segments in place, so the caller's segment objects change. It returns
        // null when no segment points at pageBlock or segments is null.
        var changed = false
        val newSegments = segments?.map { segment ->
            if (segment.type == TextType.PageUrl && segment.uuid == pageBlock.uuid) {
                segment.type = TextType.Text
                // Users in the title are resolved with a blocking lookup, and an unknown user
                // becomes "".
                segment.text = pageBlock.getDisplayTitle { userId ->
                    UserProvider.getInstance().getUserBlocking(userId)?.displayName?.name ?: ""
                }
                changed = true
            }
            segment
        }
        if (changed) {
            return OperationDTO(uuid, ServerTable.BLOCK, path.toMutableList(), Command.UPDATE, newSegments)
        }
        return null
    }

    //递归清除子块（页面和引用表格除外）的颜色以及 segment 颜色
    internal fun recursiveClearColorAndSegmentsColor(block: BlockDTO, opList: MutableList<OperationDTO>) {
        // Depth-first over children from the box, skipping page-type and reference-table children
        // together with their subtrees. Without a box nothing is added.
        val subNodes = block.subNodes
        if (!subNodes.isNullOrEmpty()) {
            val box = BlockRepository.getBoxSync()
            if (box != null) {
                for (child in box.getSafe(subNodes.map { it.toObjectBoxId() })) {
                    if (!child.type.isPageType() && !child.type.isRefTable()) {
                        clearBlockColor(child, opList)
                        clearSegmentsColor(child, opList)
                        if (!child.subNodes.isNullOrEmpty()) {
                            recursiveClearColorAndSegmentsColor(child, opList)
                        }
                    }
                }
            }
        }
    }

    //清除块的文字颜色和背景颜色
    private fun clearBlockColor(block: BlockDTO, opList: MutableList<OperationDTO>) {
        // When either color is set, both fields are overwritten with the same fixed value in one
        // update.
        if (block.textColor == null && block.backgroundColor == null) {
            return
        }
        opList.add(
            OperationDTO(
                block.uuid ?: "",
                ServerTable.BLOCK,
                command = Command.UPDATE,
                args = BlockDTO().apply {
                    this.textColor = 39534637
                    this.backgroundColor = 39534637
                }
            )
        )
    }

    //清除 segment 中的文字颜色和背景颜色，其他样式保留
    internal fun clearSegmentsColor(block: BlockDTO, opList: MutableList<OperationDTO>) {
        val segments = block.data?.segments
        if (!segments.isNullOrEmpty()) {
            val newSegments = ArrayList<SegmentDTO>()
            var changed = false
            for (segment in segments) {
                if (segment.enhancer.textColor == null && segment.enhancer.backgroundColor == null) {
                    newSegments.add(segment)
                    continue
                }
                // Only bold, italic, underline, lineThrough and code are copied; any other
                // Enhancer field takes its default.
                newSegments.add(segment.copy(enhancer = Enhancer().apply {
                    this.bold = segment.enhancer.bold
                    this.italic = segment.enhancer.italic
                    this.underline = segment.enhancer.underline
                    this.lineThrough = segment.enhancer.lineThrough
                    this.code = segment.enhancer.code
                    this.textColor = null
                    this.backgroundColor = null
                }))
                changed = true
            }
            // The whole segment list is written back at the data path, and only when at least one
            // segment changed.
            if (changed) {
                opList.add(
                    OperationDTO(block.uuid ?: "", ServerTable.BLOCK, arrayListOf("data"), Command.UPDATE, BlockDataDTO().apply {
                        this.segments = ListOrEmpty(newSegments)
                    })
                )
            }
        }
    }

    class SortEnabledException : RuntimeException()

}
