/*
 * Loads documents from the server into the local block store and reads them back, walks block
 * trees stored in an ObjectBox box, keeps visit history and activity completion state in shared
 * preferences, and wraps several HTTP calls. A document load runs syncDocInfoToLocal first, which
 * picks the history or page endpoint and passes the response through
 * BlockRepository.saveRecordInfo. getDocInfoInDb or getMindMapDocInfoInDb then zips the root note
 * with its children. The three tree walkers use a LinkedList as a stack, inserting children at
 * index 0, so blocks are visited depth-first in pre-order and are deduplicated by uuid. The
 * activity methods check UserSpService.completedActivityEvent before calling the network and
 * update it afterwards.
 */
package com.next.space.cflow.editor.ui.repo

import android.content.ClipData
import android.text.TextUtils
import com.google.gson.JsonElement
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.export.ExportTaskReqDTO
import com.next.space.block.model.space.CheckSpaceCopyReq
import com.next.space.block.model.space.MoveToSpaceDTO
import com.next.space.block.model.space.MoveToSpaceReqDTO
import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO.ActivityState
import com.next.space.block.model.user.activity.ActivityDetailDTO.ActivityType
import com.next.space.block.model.user.activity.ActivityReqDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.arch.utils.isNotPageType
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockRepository.saveRecordInfo
import com.next.space.cflow.cloud.model.ExportTaskResultDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorDbFunction
import com.next.space.cflow.editor.common.BlockFindChidrenForMindMapFunction
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.next.space.cflow.editor.ui.api.HistoryApiService
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.apiService
import com.zenrorel.arch.service.SpService
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import io.objectbox.Box
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import retrofit2.CacheType

object EditorRepository {
    /**
     * In this object only clearRecordVisitHistory writes this key and the timestamp key below,
     * setting the id list to null and the timestamp to the current time.
     */
    private const val KEY_RECORD_ID_LIST = "KEY_RECORD_ID_LIST"
    private const val KEY_RECORD_SINCE_TIMESTAMP = "KEY_RECORD_SINCE_TIMESTAMP"

    /**
     * A single-thread executor means any work moved here with observeOn, as in maintainBlockData,
     * runs one item at a time in order.
     */
    internal val schedulers: Scheduler =
        Schedulers.from(
            Executors.newSingleThreadExecutor()
        )

    /**
     * Fetches every workspace, collects space ids on the single-thread scheduler, then prunes data
     * for stale spaces. onErrorComplete turns any failure into plain completion, so a subscriber
     * never sees an error and may receive no item at all.
     */
    fun maintainBlockData(): Observable<Boolean> {
        return UserProvider.getInstance().getAllWorkspace()
            .observeOn(schedulers)
            .map(EditorRepositoryMaintainSpaceIdsCollector)
            .flatMap(EditorRepositoryStaleSpaceDataPruner)
            .onErrorComplete()
    }

    fun getDocInfo(doc: String, snapshotId: String = ""): Observable<Pair<BlockDTO, List<BlockDTO>>> {
        // Remote sync runs first. On success the result is read back from the local store; on
        // failure EditorRepositoryDocInfoErrorFallback takes over.
        val loadDocInfoToLocal = syncDocInfoToLocal(doc, snapshotId)
        // doAfterNext fires only after the pair has reached downstream. doOnError sees only errors
        // that the fallback itself emits, because onErrorResumeNext has already replaced the
        // original error.
        return loadDocInfoToLocal
            .flatMap(EditorRepositoryDocInfoDbLoader(doc))
            .onErrorResumeNext(EditorRepositoryDocInfoErrorFallback(doc))
            .doAfterNext(EditorRepositoryDocPageEnterTracker)
            .doOnError(EditorRepositoryDocPageEnterErrorTracker(doc))
    }

    /**
     * 同步Doc Info
     * 1.Page  信息
     * 2.子节点及子孙节点信息
     */
    fun syncDocInfoToLocal(doc: String, snapshotId: String = ""): Observable<Unit> {
        // An empty snapshotId, the default, loads the current page through BlockApiService. Any
        // other value, such as "s1", loads that historical snapshot through HistoryApiService.
        // Both responses go through the same save, log and error-handler chain.
        return (
            if (snapshotId.isNotEmpty()) {
                apiService(HistoryApiService::class.java).getHistoryDetailsResponse(
                    doc,
                    snapshotId
                )
            } else {
                apiService(BlockApiService::class.java).getPageInfoResponse(
                    doc
                )
            }).saveRecordInfo(
            EditorRepositoryMixRecordResultTypeToken()
        ).map(EditorRepositorySyncDocInfoToLocalLogger(doc))
            .onErrorResumeNext(EditorRepositorySyncDocErrorHandler(doc))

    }

    /**
     * The box is obtained first, and the saver then receives it together with docInfo and
     * startTime inside map.
     */
    fun saveDocToLocal(docInfo: DocInfoDTO, startTime: Long): Observable<Unit> {
        return BlockRepository.getBox()
            .map(EditorRepositoryDocLocalSaver(docInfo, startTime))
    }

    /**
     * zip emits only when both sources have emitted, so if the note lookup emits nothing, no pair
     * is produced. limit Long.MAX_VALUE means no cap on the children, and closedChildren is passed
     * unchanged to the child finder.
     */
    fun getDocInfoInDb(doc: String, limit: Long = Long.MAX_VALUE, closedChildren: Boolean = false): Observable<Pair<BlockDTO, List<BlockDTO>>> {
        val source = Observable.zip(
            BlockRepository.getNoteInDb(doc).doOnNext(EditorRepositorySubNodeLoadStartStamper),
            BlockRepository.getBox().map(BlockFindChidrenForEditorDbFunction(doc, limit, closedChildren)),
            EditorRepositoryDocSubNodeLimitPairer(limit)
        )
        // The trace label depends only on whether limit is the default. For example, limit 50
        // gives "block-db-partial-load", and the reported measure is the number of children
        // loaded.
        return AnrDiagnostics.trace(
            source,
            if (limit == Long.MAX_VALUE) "block-db-full-load" else "block-db-partial-load"
        ) {
            it.second.size
        }
    }

    /**
     * Same pairing as getDocInfoInDb, but the root is resolved through a box loader with flatMap,
     * the children come from the mind-map finder, and no ANR trace is recorded.
     */
    fun getMindMapDocInfoInDb(doc: String, limit: Long = Long.MAX_VALUE): Observable<Pair<BlockDTO, List<BlockDTO>>> {
        return Observable.zip(
            BlockRepository.getNoteInDb(doc).flatMap(EditorRepositoryMindMapBlockBoxLoader),
            BlockRepository.getBox().map(BlockFindChidrenForMindMapFunction(doc, limit)),
            EditorRepositoryMindMapSubNodeLimitPairer(limit)
        )
    }

    /**
     * Follows the same sync-then-read order as getDocInfo, using the mind-map database loader,
     * fallback and trackers.
     */
    fun getMindMapDocInfo(doc: String, snapshotId: String = ""): Observable<Pair<BlockDTO, List<BlockDTO>>> {
        val loadDocInfoToLocal = syncDocInfoToLocal(doc, snapshotId)
        return loadDocInfoToLocal
            .flatMap(EditorRepositoryMindMapDocDbLoader(doc))
            .onErrorResumeNext(EditorRepositoryMindMapDocErrorFallback(doc))
            .doAfterNext(EditorRepositoryMindMapPageEnterTracker)
            .doOnError(EditorRepositoryMindMapPageEnterErrorTracker(doc))
    }

    fun observeMindMapDocChildChange(doc: String): Observable<Pair<BlockDTO, List<BlockDTO>>> {
        return BlockRepository.getBox().flatMap(EditorRepositoryMindMapChildChangeReader(doc))
    }

    fun observeDocChildChange(doc: String): Observable<Pair<BlockDTO, List<BlockDTO>>> {
        return BlockRepository.getBox().flatMap(EditorRepositoryDocChildChangeReader(doc))
    }

    fun observerCommentChange(): Observable<Class<*>> {
        return BlockRepository.getBox().flatMap(EditorRepositoryCommentChangeObserver)
    }

    /**
     * Collects the root and everything reachable through non-page blocks. A nested page is
     * included but its children are not. Example: root R has subNodes [A(text), P(page)] and A has
     * [B]. The stack goes [R] → [A,P] → [B,P] → [P], so the result is R, A, B, P.
     */
    fun getPageAllBlock(box: Box<BlockDTO>, pageBlock: BlockDTO): List<BlockDTO> {
        val subBlocks = mutableMapOf<String?, BlockDTO>()
        val queueChildren = LinkedList<BlockDTO>().apply {
            add(pageBlock)
        }
        while (queueChildren.isNotEmpty()) {
            //队列为空以后跳出
            val currentBlock = queueChildren.removeFirst()
            if (!subBlocks.containsKey(currentBlock.uuid)) {
                subBlocks[currentBlock.uuid] = currentBlock
                // The identity check lets the root be expanded even though it is itself a page.
                // Any other page block stops the descent.
                if ((currentBlock === pageBlock) || currentBlock.type.isNotPageType()) {
                    currentBlock.subNodes?.takeIf { it.isNotEmpty() }?.let { list ->
                        //如果是非子节点，遍历其所有孩子节点
                        //加到队列前面
                        queueChildren.addAll(
                            0,
                            box.getSafe(list.map { it.toMurmurHash() })
                        )

                    }
                }
            }
        }
        // mutableMapOf keeps insertion order, so the list follows visit order. A uuid that is
        // reached twice keeps only its first block.
        return subBlocks.values.toList()
    }

    /**
     * Unlike getPageAllBlock, this walks into every block, pages included, but returns only
     * page-type blocks whose _localOpen is exactly true. The root is part of the result if it
     * matches.
     */
    fun getPageTree(box: Box<BlockDTO>, pageBlock: BlockDTO): List<BlockDTO> {
        val subBlocks = mutableMapOf<String?, BlockDTO>()
        val visited = mutableSetOf<String?>()
        val queueChildren = LinkedList<BlockDTO>().apply {
            add(pageBlock)
        }
        while (queueChildren.isNotEmpty()) {
            //队列为空以后跳出
            val currentBlock = queueChildren.removeFirst()
            // Visited blocks are tracked by uuid in visited, while subBlocks only holds open
            // pages. A block reached twice is not expanded again.
            if (visited.add(currentBlock.uuid)) {
                // A null _localOpen counts as closed, the same as false.
                if (currentBlock.type.isPageType() && currentBlock._localOpen == true) {
                    subBlocks[currentBlock.uuid] = currentBlock
                }
                currentBlock.subNodes?.takeIf { it.isNotEmpty() }?.let { list ->
                    //遍历其所有孩子节点
                    //加到队列前面
                    queueChildren.addAll(
                        0,
                        box.getSafe(list.map { it.toMurmurHash() })
                    )

                }
            }
        }
        return subBlocks.values.toList()
    }

    /**
     * Returns false as soon as any descendant other than the root satisfies compare, and true if
     * none does. A root with no subNodes returns true. Example: root → [X, Y] with compare
     * matching only Y gives false, after X and all of its subtree have been visited.
     */
    fun checkChildPage(box: Box<BlockDTO>, pageBlock: BlockDTO, compare: (BlockDTO) -> Boolean): Boolean {
        val subBlocks = mutableMapOf<String?, BlockDTO>()
        val queueChildren = LinkedList<BlockDTO>().apply {
            add(pageBlock)
        }
        while (queueChildren.isNotEmpty()) {
            //队列为空以后跳出
            val currentBlock = queueChildren.removeFirst()
            if (!subBlocks.containsKey(currentBlock.uuid)) {
                subBlocks[currentBlock.uuid] = currentBlock
                // The root is excluded by identity, so a root that satisfies compare does not by
                // itself make the result false.
                if (currentBlock !== pageBlock && compare(currentBlock)) {
                    subBlocks.clear()
                    queueChildren.clear()
                    return false
                }
                currentBlock.subNodes?.takeIf { it.isNotEmpty() }?.let { list ->
                    //遍历其所有孩子节点
                    //加到队列前面
                    queueChildren.addAll(
                        0,
                        box.getSafe(list.map { it.toMurmurHash() })
                    )
                }
            }
        }
        return true
    }

    fun getBlockInDb(uuid: String): Observable<BlockDTO> {
        return BlockRepository.getBox().flatMap(EditorRepositoryBlockInBoxLoader(uuid))
    }

    /**
     * The block must first be found in the local store, and the recorder then receives both that
     * block and the uuid. subscribeOn io keeps the database read off the caller's thread.
     */
    fun recordVisitHistory(uuid: String): Observable<Boolean> {
        return getBlockInDb(uuid).flatMap(EditorRepositoryVisitHistoryRecorder(uuid))
            .subscribeOn(Schedulers.io())
    }

    /**
     * 清除记录访问历史
     */
    fun clearRecordVisitHistory(): Observable<Boolean> {
        // Instead of deleting old entries one by one, this stores a new since-timestamp and drops
        // the id list. Each subscription emits true.
        return Observable.fromCallable {
            SpService.putLong(KEY_RECORD_SINCE_TIMESTAMP, System.currentTimeMillis())
            SpService.putString(KEY_RECORD_ID_LIST, null)
            true
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Visit history is fetched for each workspace that selectWorkspace emits, then mapped into
     * search results.
     */
    fun getRecordVisitHistory(): Observable<List<SearchPageResultDto>> {
        return UserProvider.getInstance()
            .selectWorkspace
            .flatMap(EditorRepositoryVisitHistoryFetcher)
            .map(EditorRepositoryVisitHistoryResultMapper)
    }

    /**
     * 从[blockMap]中 寻找[currentBlock]的父背景页，并且加入到[paths]
     */
    internal fun searchPath(currentBlock: BlockDTO?, blockMap: LinkedHashMap<String, BlockDTO>, paths: MutableList<BlockDTO>) {
        // Each block is prepended before recursing on its parent, so paths ends up ancestor-first.
        // A block with an empty parentId, or a parent missing from blockMap, ends the search
        // without being added. Example: C→B→A with A.parentId "" gives [B, C].
        if (currentBlock == null || TextUtils.isEmpty(currentBlock.parentId)) {
            //说明查到了根节点，停止寻找
            return
        }
        //将当前block加入到路径中
        paths.add(0, currentBlock)
        //继续从本地查找父背景，并将父背景加入到block中
        searchPath(blockMap[currentBlock.parentId], blockMap, paths)
    }

    fun sendTemplateError(
        title: String,
        templateName: String,
        templateId: String,
        errorMessage: String? = null
    ): Observable<JsonElement> {
        // The warning is built from the app config together with the template fields, then sent.
        // The whole chain is subscribed on the io scheduler.
        return UserProvider.getInstance()
            .getAppConfig()
            .map(EditorRepositoryTemplateWarningBuilder(title, templateName, templateId, errorMessage))
            .flatMap(EditorRepositoryTemplateWarningSender)
            .subscribeOn(Schedulers.io())
    }

    fun importFileContent(body: ExportTaskReqDTO): Observable<ExportTaskResultDTO> {
        return apiService(EditorApiService::class.java)
            .enqueueTask(body)
            .map(HttpResultFunction())
    }

    /**
     * 获取space 下的guest 信息
     */
    fun getSpaceGuestPageList(space: String, user: String, cacheType: CacheType = CacheType.onlyRemote, cacheTime: Long = TimeUnit.DAYS.toMillis(1)): Observable<List<SearchPageResultDto>> {
        // By default the request goes straight to the network with a one-day cache time. The raw
        // result is unwrapped by HttpResultFunction and then mapped into page results for user.
        return apiService(EditorApiService::class.java).getSpaceGuests(space, cacheType, cacheTime)
            .map(HttpResultFunction())
            .map(EditorRepositoryGuestPageListMapper(user))
    }

    @Deprecated("", ReplaceWith("getAllActivityEventList"))
    fun getActivityEventList(status: ActivityState, type: ActivityType, cacheType: CacheType = CacheType.onlyRemote, cacheTime: Long = TimeUnit.DAYS.toMillis(1)): Observable<List<ActivityDetailDTO>> {
        // Keeps the older list-shaped return by taking the list out of the full
        // ActivityDataResultDTO.
        return getAllActivityEventList(status, type, cacheType, cacheTime)
            .map(EditorRepositoryActivityListExtractor)
    }

    /**
     * 获取新人任务活动信息
     */
    fun getAllActivityEventList(status: ActivityState?, type: ActivityType?, cacheType: CacheType = CacheType.onlyRemote, cacheTime: Long = TimeUnit.DAYS.toMillis(1)): Observable<ActivityDataResultDTO> {
        // With no selected workspace the space id becomes "". A null status is sent as
        // ActivityState.ALL and a null type as "all". Every response refreshes the locally stored
        // completion set through doOnNext.
        val spaceId = UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid ?: ""
        return apiService(EditorApiService::class.java)
            .getActivityList(
                spaceId,
                status?.value ?: ActivityState.ALL.value,
                type?.value ?: "all",
                cacheType = cacheType,
                cacheTime = cacheTime
            )
            .map(HttpResultFunction())
            .doOnNext(EditorRepositoryAllActivityStateSaver)
    }

    /**
     * 获取新手向导活动信息
     * cacheType 数据缓存类型，默认只通过http 获取，不走数据缓存
     * cacheTime 缓存时间
     */
    fun getSpaceGuideActivityEvent(cacheType: CacheType = CacheType.onlyRemote, cacheTime: Long = TimeUnit.DAYS.toMillis(1)): Observable<ActivityDetailDTO?> {
        // Asks only for guide activities that are in progress, and the picker reduces the result
        // to a single nullable detail.
        return getAllActivityEventList(
            ActivityState.DOING,
            ActivityType.GUIDE,
            cacheType = cacheType,
            cacheTime = cacheTime
        ).map(EditorRepositorySpaceGuideActivityPicker)
    }

    /**
     * Merges into the stored set rather than replacing it. A COMPLETED event adds its uuid, any
     * other status removes it, events without a uuid are skipped, and uuids not listed stay as
     * they were. The set is written back once at the end. If a uuid appears twice, the later entry
     * decides.
     */
    internal fun saveActivityEventCompleteState(eventDetails: List<ActivityDetailDTO>) {
        with(UserSpService) {
            val completeList = completedActivityEvent.toMutableSet()
            for (eventDetail in eventDetails) {
                eventDetail.uuid?.also { uuid ->
                    if (eventDetail.status == ActivityState.COMPLETED) {
                        completeList += uuid
                    } else {
                        completeList -= uuid
                    }
                }
            }
            completedActivityEvent = completeList
        }
    }

    /**
     * 标记新手任务活动已查看
     */
    fun viewActivityEvent(uuid: String): Observable<Boolean> {
        // When activities are disabled or uuid is empty, no request is made and true is emitted at
        // once.
        return if (AppEnvironment.ability.activityEnable && uuid.isNotEmpty()) {
            apiService(EditorApiService::class.java).completeActivity(
                uuid, ActivityReqDTO().apply {
                    this.viewed = true
                }
            ).map(HttpResultFunction())
        } else {
            Observable.just(true)
        }
    }

    /**
     * 新手任务活动完成
     * 返回true，代表活动点中操作成功
     * 返回false，代表活动已经完成，无需操作
     */
    fun completeActivityEvent(uuid: String, complete: Boolean = true, repeatableEvent: Boolean = false): Observable<Boolean> {
        // With activities disabled, true is returned and no request is made.
        if (!AppEnvironment.ability.activityEnable) return Observable.just(true)
        // A uuid already in the local completed set short-circuits to false unless repeatableEvent
        // is set, in which case the server is always called.
        if (!repeatableEvent && UserSpService.completedActivityEvent.contains(uuid)) {
            return Observable.just(false)
        }
        return apiService(EditorApiService::class.java)
            .completeActivity(uuid, ActivityReqDTO().apply {
                completed = complete
                viewed = true
            })
            .map(HttpResultFunction())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnNext(EditorRepositoryCompletedEventRecorder(uuid))
    }

    /**
     * The detail's state is saved by doOnNext before the result moves to the main thread.
     */
    fun getActivityDetail(uuid: String): Observable<ActivityDetailDTO> {
        return apiService(EditorApiService::class.java)
            .getActivityDetail(uuid)
            .map(HttpResultFunction())
            .doOnNext(EditorRepositoryActivityDetailStateSaver)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
    }

    /**
     * 获取新人任务活动是否已完成
     */
    fun getActivityState(uuid: String): Observable<ActivityState?> {
        // Only COMPLETED is served from the local set. Any other state needs a detail request,
        // which also updates that set.
        return if (UserSpService.completedActivityEvent.contains(uuid)) {
            Observable.just<ActivityState?>(ActivityState.COMPLETED)
        } else {
            getActivityDetail(uuid)
                .mapOptionalX {
                    OptionalX.of(it.status)
                }
        }
    }

    /**
     * Each login-user emission re-runs the activity-state observer for uuid. skipInitValue is
     * passed through to that observer.
     */
    fun observeActivityState(uuid: String, skipInitValue: Boolean = false): Observable<ActivityState?> {
        return UserProvider.getInstance().observeLoginUserChanges()
            .mapOptionalX { it }
            .flatMap(EditorRepositoryActivityStateObserver(skipInitValue, uuid))
    }

    fun checkCapacityForCopy(toSpace: String, uuids: List<String>, forMoveSpace: Boolean = false): Observable<Unit> {
        // An empty uuid list emits Unit immediately, without calling the capacity endpoint.
        return if (uuids.isEmpty()) {
            Unit.toObservable()
        } else {
            apiService(EditorApiService::class.java)
                .checkCapacityForCopy(CheckSpaceCopyReq(toSpace, uuids))
                .map(HttpResultFunction())
                .subscribeOn(Schedulers.io())
                .flatMap(EditorRepositoryCopyCapacityChecker(toSpace, forMoveSpace))
                .observeOn(Schedulers.io(), false)
        }
    }

    /**
     * Sends the move request and runs the capacity check on its result with forMoveSpace true.
     * After that, the moved blocks are deleted from the local store, and only then is the user
     * root synced.
     */
    fun moveToSpace(toSpace: String, uuids: List<String>): Observable<MoveToSpaceDTO> {
        return apiService(EditorApiService::class.java)
            .moveToSpace(MoveToSpaceReqDTO().apply {
                list = uuids
                spaceId = toSpace
            })
            .map(HttpResultFunction())
            .checkCapacityForCopy(toSpace, uuids, true)
            .flatMap(EditorRepositoryMovedBlocksLocalDeleter(uuids))
            .flatMap(EditorRepositoryMoveUserRootSyncer)
    }


    /**
     * 处理接收其它app 透传过来的内容
     */
    fun receiveOtherAppContent(parentId: String, after: String? = null, clipData: ClipData): Observable<Boolean> {
        // The same clipData is both emitted and handed to the inserter, along with parentId and
        // the optional after position.
        return Observable.just(clipData)
            .flatMap(EditorRepositorySharedContentInserter(after, clipData, parentId))
    }
}
