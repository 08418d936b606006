/*
 * Central access to blocks. It reads and observes block entities in a per-user ObjectBox store,
 * fetches data from the block API and submits edit transactions. Most public methods start from
 * getBox(), which resolves the login user on the io scheduler, and chain RxJava steps implemented
 * by small named function objects. The logic written out here covers parent-path walks, permission
 * aggregation, comment view lists and marking failed commits. Pending commits are pushed by
 * startSyncCommitTask on a single-threaded scheduler: at init, whenever a network becomes
 * available, and on syncAllNotes, whose full-sync requests are conflated through a channel.
 */
package com.next.space.cflow.block

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.db.BlockEditingQueue
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.InlineRefBlockEntity
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isContainsSelf
import android.project.com.editor_provider.model.toSearchTitle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentManager
import com.didi.drouter.api.DRouter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.DiscussionDTO_
import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.IconDTO
import com.next.space.block.model.LinkInfoDTO
import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SyncTablePO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.model.other.BlockCopySubNodesDTO
import com.next.space.block.model.other.search.FilterSearchRequestDTO
import com.next.space.block.model.other.search.SearchHistoryPO
import com.next.space.block.model.other.search.SearchHistoryVO
import com.next.space.block.model.page.BlockInvitationDTO
import com.next.space.block.model.page.BlockInvitationReqDTO
import com.next.space.block.model.page.PageInfoDTO
import com.next.space.block.model.space.GetPublicSpaceDataReqDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.getUniqueKey
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.coroutine.RxIO
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.arch.kotlin.CallableMerged
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.isBlockRef
import com.next.space.cflow.arch.utils.isNavPage
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.PageContentLocalStatisticsInfo
import com.next.space.cflow.block.model.PageShareState
import com.next.space.cflow.block.model.SharedPagesIgnoreRecords
import com.next.space.cflow.block.model.SharedPagesMixRecords
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.undo.entity.UndoRedoRecord
import com.next.space.cflow.comment.CommentManager
import com.next.space.cflow.comment.entity.CommentType
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.config.notification.PendingIntentIds
import com.next.space.cflow.editor.bean.BacklinkEntity
import com.next.space.cflow.editor.bean.GetDocsPreviewReq
import com.next.space.cflow.editor.bean.MixRecordInfo
import com.next.space.cflow.editor.bean.MixRecordInfoTypeAdapter
import com.next.space.cflow.editor.bean.NoteCopyReq
import com.next.space.cflow.editor.bean.RefSuggestVo
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorWordCountDbFunction
import com.next.space.cflow.editor.common.BlockFindChidrenForMindMapFunction
import com.next.space.cflow.editor.common.BlockFindChildrenForResyncPage
import com.next.space.cflow.editor.common.BlockFindInlineRefPageFunction
import com.next.space.cflow.editor.common.BlockFindNavsDbFunction
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.next.space.cflow.editor.common.predicate.BlockNavsPredicate
import com.next.space.cflow.editor.ui.activity.helper.ColorBgTextBlockCreate
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.next.space.cflow.editor.ui.repo.checkCapacityForCopy
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmm.base.appGlobalScope
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.buildSingle
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import com.zenrorel.speed.collections.toMutableListOrCast
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.awaitLast
import okhttp3.ResponseBody
import retrofit2.CacheType
import retrofit2.Response

/**
 * An empty or null uuid returns null without touching the store. Otherwise the uuid is turned into
 * the entity id with toObjectBoxId and looked up.
 */
fun Box<BlockDTO>.findById(uuid: String?): BlockDTO? {
    if (uuid.isNullOrEmpty()) {
        return null
    }
    return getSafe(uuid.toObjectBoxId())
}

/**
 * Builds a case-sensitive IN condition on uuid, so ids that differ only in letter case do not
 * match.
 */
internal fun QueryBuilder<BlockDTO>.findInIds(vararg ids: String): QueryBuilder<BlockDTO> {
    return `in`(BlockDTO_.uuid, ids, QueryBuilder.StringOrder.CASE_SENSITIVE)
}

object BlockRepository {

    private const val KEY_LAST_SYNC_TIME = "%s_%s_page_last_sync_time_v33"
    private const val KEY_LAST_COLLECTION_VIEW_SYNC_TIME =
        "%s_%s_collectionView_last_sync_time_v33"

    /**
     * Tag used for the commit-error log line written by notifyCommitError.
     */
    private const val COMMIT_TAG = "CommitLog"

    internal var expectWorkTime = 0L

    internal var lastLocalDataTooManyTipTime = 0L

    /**
     * When true, getBoxSync opens the snapshot store even for callers that pass isSnap = false.
     */
    private var switchSnapshotDataBase = false

    fun setSwitchSnapshotDataBase(switch: Boolean) {
        switchSnapshotDataBase = switch
    }

    /**
     * Backed by one thread, so tasks scheduled here run one at a time, in submission order.
     */
    internal val syncScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
    /**
     * getSyncBox subscribes and observes on this single thread, so sync-table reads and commit
     * sends never overlap.
     */
    private val transactionScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * Starts from the shared factory settings and adds one adapter factory for MixRecordInfo
     * records.
     */
    internal val gson: Gson = GsonFactory.createGson(true, true).newBuilder()
        .registerTypeAdapterFactory(object : TypeAdapterFactory {
            // Matches only the exact MixRecordInfo type token. For every other type it returns
            // null, so Gson falls through to its other factories.
            override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
                if (type == TypeToken.get(MixRecordInfo::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    return MixRecordInfoTypeAdapter() as TypeAdapter<T>
                }
                return null
            }
        }).create()

    // placeholder entry for spaces that were looked up but not found
    private val BlockNull = BlockDTO()

    /**
     * Runs once, on first access to the object. It registers the network callback, starts the
     * created-object commit listener and replays editing records.
     */
    init {
        XXF.registerNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Every time any network becomes available, a commit push starts. The returned
                // Disposable is not kept.
                startSyncCommitTask().subscribe()
            }
        })
        // onErrorReturn turns an error into one final item, after which this subscription
        // completes.
        BlockEditingQueue.onCreateObjectCommitSub
            .doOnNext(BlockRepositoryLocalNewFlagClearer)
            .onErrorReturn(BlockRepositoryCommitErrorToEmptyBatch)
            .subscribe()
        initEditingRecords()
    }

    /**
     * Concurrent syncs of the same spaceId are merged by CallableMerged with the KeepOld strategy.
     * Each run waits for the last emission of syncSpaceRootNoMerge.
     */
    internal val syncRootMergeCallable = CallableMerged.OneArgs<String, Unit>(
        appGlobalScope,
        CallableMerged.MergeStrategy.KeepOld,
    ) { spaceId: String ->
        syncSpaceRootNoMerge(spaceId).awaitLast()
    }

    /**
     * With Channel.CONFLATED only the newest request time waits while a run is busy. Requests at
     * t1, t2 and t3 during one run lead to a single next run that logs requestTime=t3. The
     * consumer loops for the life of appGlobalScope on the RxIO dispatcher.
     */
    private val syncChanel: Channel<Long> = Channel<Long>(Channel.CONFLATED).apply {
        appGlobalScope.launch(Dispatchers.RxIO) {
            for (requestTime in this@apply) {
                // The log tag is built from the frame at index 2 of the current thread's stack, as
                // "file-method". saveLogForTag decides whether debug lines for that tag are
                // written.
                val element = Thread.currentThread().stackTrace[2]
                val tag = element.fileName + "-" + element.methodName
                if (saveLogForTag(tag)) {
                    enqueueLog(LogLevel.D, tag, "handle syncAllNotes: requestTime=$requestTime")
                }
                // A failed run is logged at error level and the loop goes on, so later requests
                // are still handled.
                try {
                    handleSyncAllNotes().await()
                    val completeElement = Thread.currentThread().stackTrace[2]
                    val completeTag = completeElement.fileName + "-" + completeElement.methodName
                    if (saveLogForTag(completeTag)) {
                        enqueueLog(
                            LogLevel.D,
                            completeTag,
                            "handle syncAllNotes complete! requestTime=$requestTime"
                        )
                    }
                } catch (e: Exception) {
                    val errorElement = Thread.currentThread().stackTrace[2]
                    val errorTag = errorElement.fileName + "-" + errorElement.methodName
                    enqueueLog(
                        LogLevel.E,
                        errorTag,
                        "handleSyncAllNotes error!, Error:${Log.getStackTraceString(e)}"
                    )
                }
            }
        }
    }

    internal val MAX_RETRY_TIME = 20

    /**
     * Each subscription reads the login user id again, so a user switch is picked up by later
     * subscribers.
     */
    fun getBox(isSnap: Boolean = false): Observable<Box<BlockDTO>> {
        return UserProvider.getInstance().getLoginUserId()
            .map(BlockRepositoryBoxResolver(isSnap))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Takes the given user id or else the blocking login lookup, and returns null when neither
     * exists. The store name is "<userId>_block_table_v23", plus "_snap" for snapshots; user "u1"
     * in snapshot mode opens "u1_block_table_v23_snap".
     */
    fun getBoxSync(
        userIdOrNull: String? = null,
        isSnap: Boolean = false
    ): Box<BlockDTO>? {
        val userId = (userIdOrNull
            ?: UserProvider.getInstance().getLoginUserIdBlock()) ?: return null
        val snap = isSnap || switchSnapshotDataBase
        // The builder allows up to 512 concurrent readers, retries queries up to 3 times, and does
        // not tie reader transactions to thread-locals.
        val store = MyObjectBox.builder()
            .queryAttempts(3)
            .maxReaders(512)
            .noReaderThreadLocals()
            .buildSingle(
                if (snap) {
                    String.format("%s_block_table_v23_snap", userId)
                } else {
                    String.format("%s_block_table_v23", userId)
                },
                true,
            )
        // Every opened store is handed to AnrDiagnostics under the label "block" or
        // "block-snapshot".
        AnrDiagnostics.watchStore(store, if (snap) "block-snapshot" else "block")
        return store.boxFor(BlockDTO::class.java)
    }

    /**
     * By default it observes pages, folders and collection views in the normal, deleted and
     * thoroughly deleted states. An empty currentSpace falls back to the selected workspace.
     */
    fun observeNoteListChange(
        types: Array<BlockType> = arrayOf(
            BlockType.Page,
            BlockType.Folder,
            BlockType.COLLECTION_VIEW_PAGE,
            BlockType.COLLECTION_VIEW
        ),
        status: Array<BlockStatus> = arrayOf(
            BlockStatus.NORMAL,
            BlockStatus.DELETED,
            BlockStatus.DELETED_THOROUGH
        ),
        currentSpace: String
    ): Observable<List<BlockDTO>> = if (currentSpace.isNotEmpty()) {
        Observable.just(currentSpace)
    } else {
        UserProvider.getInstance()
            .getSelectWorkspace().map(BlockRepositoryNoteListWorkspaceIdMapper)
    }
        .flatMap(BlockRepositoryNoteListSpaceObserver(types, status))

    fun syncSpaceRoot(space: String = ""): Observable<Unit> =
        BlockRepositorySyncSpaceRootTask(space).asFlow().asObservable()

    /**
     * An empty space id means the currently selected workspace; a given id is used as is.
     */
    private fun syncSpaceRootNoMerge(space: String = ""): Observable<Unit> =
        if (space.isNotEmpty()) {
            Observable.just(space)
        } else {
            UserProvider.getInstance().getSelectWorkspace()
                .map(BlockRepositorySyncRootWorkspaceIdMapper)
        }
            .flatMap(BlockRepositorySpaceRootNoMergeSyncer)

    /**
     * Declared inside the object, so callers need BlockRepository in scope to use it on a response
     * stream. Each response is parsed with typeToken by BlockRepositoryRecordInfoResponseParser.
     */
    fun <T> Observable<Response<ResponseBody>>.saveRecordInfo(
        typeToken: TypeToken<T>
    ): Observable<T> = this.flatMap(BlockRepositoryRecordInfoResponseParser(typeToken))

    /**
     * The anonymous TypeToken subclass captures T's full generic type at the call site, for
     * example List<X>, which a plain class token would lose.
     */
    inline fun <reified T> Observable<Response<ResponseBody>>.saveRecordInfo(): Observable<T> =
        saveRecordInfo(object : TypeToken<T>() {})

    /**
     * Sends a request for exactly one space id, then passes the unwrapped result to the saver for
     * that id.
     */
    fun getSpacePublicData(spaceId: String): Observable<BlockDTO> {
        return apiService<BlockApiService>().getSpacePublicData(
            GetPublicSpaceDataReqDTO().apply {
                this.spaceIds = mutableListOf(spaceId)
            }
        ).map(HttpResultFunction())
            .flatMap(BlockRepositorySpacePublicDataSaver(spaceId))
    }

    /**
     * The caller's permission on the page is resolved first, and the suggestion list is built from
     * it on the io scheduler.
     */
    fun getSuggestList(
        pageId: String,
        isSaveDTO: Boolean = true,
        isSpaceFree: Boolean
    ): Observable<List<RefSuggestVo>> =
        getSelfMaxPermission(pageId)
            .flatMap(
                BlockRepositoryRefSuggestListBuilder(
                    isSpaceFree,
                    pageId,
                    isSaveDTO
                )
            ).subscribeOn(Schedulers.io())

    /**
     * Adds currentBlock to the page's suggestion group when its search title contains pageTitle;
     * String.contains is case-sensitive.
     */
    internal fun extractMatchBlock(
        pageTitle: String,
        box: Box<BlockDTO>,
        currentBlock: BlockDTO,
        pageGroup: MutableMap<String, MutableList<RefSuggestVo>>,
        currentPage: BlockDTO
    ) {
        val searchTitle = currentBlock.data?.segments.toSearchTitle()
        if (searchTitle.contains(pageTitle)) {
            findRefBlock(box, currentBlock.data?.segments)
            // A group is created on the first match for a page, keyed by page uuid (or "" when it
            // is null). Its first entry is the page itself, whose references are resolved only
            // then.
            val group = pageGroup.getOrPut(currentPage.uuid.orEmpty()) {
                mutableListOf(
                    RefSuggestVo().apply {
                        this.current = currentPage
                        findRefBlock(box, currentPage.data?.segments)
                    }
                )
            }
            // index is read before the add, so it equals the position the entry takes. In a new
            // group the header is at 0, the first match gets 1 and the next gets 2.
            group.add(
                RefSuggestVo().apply {
                    this.current = currentBlock
                    this.indent = 1
                    this.index = group.size
                    this.keyword = pageTitle
                    this.groupPageId = currentPage.uuid
                }
            )
        }
    }

    fun getMentionList(blockId: String): Observable<List<BlockDTO>> {
        return getBox()
            .map(BlockRepositoryMentionedPagesCollector(blockId))
    }

    /**
     * The default cache time of 86400000 ms is 24 hours.
     */
    fun getBacklinkTree(
        blockId: String,
        cacheType: CacheType = CacheType.onlyRemote,
        cacheTime: Long = 86400000L
    ): Observable<List<BacklinkEntity>> = run {
        // Created once per call. If the same Observable is subscribed again, every subscription
        // shares this holder between the start-time recorder and the tree builder.
        val refreshRequestTime = AtomicReference<Long?>()
        apiService<BlockApiService>().getBacklinks(
            blockId,
            cacheType,
            cacheTime
        ).doOnSubscribe(BlockRepositoryBacklinkTreeStartTimeRecorder(refreshRequestTime))
            .map(HttpResultFunction())
            .zipWith(getBox(), BlockRepositoryBacklinkTreeBoxPairer)
            .map(BlockRepositoryBacklinkTreeBuilder(refreshRequestTime))
    }

    fun getBacklinksWithCount(
        blockId: String,
        cacheType: CacheType = CacheType.onlyRemote,
        cacheTime: Long = 86400000L
    ): Observable<Pair<Long, List<SearchPageResultDto>>> =
        apiService<BlockApiService>().getBacklinks(
            blockId,
            cacheType,
            cacheTime
        )
            .map(HttpResultFunction())
            .map(BlockRepositoryBacklinkPagesCollector)
            .map(BlockRepositoryBacklinkNavsFilter)

    /**
     * Uses the same endpoint as getUserSharedPagesIgnoreRecords; only the record type used to
     * parse the body differs.
     */
    fun getUserSharedPages(
        space: String,
        cacheType: CacheType,
        cacheTime: Long
    ): Observable<SharedPagesMixRecords> {
        return apiService<BlockApiService>().getUserSharedPagesResponse(
            space,
            cacheType,
            cacheTime
        ).saveRecordInfo(BlockRepositorySharedPagesMixRecordsType())
            .map(HttpResultFunction())
    }

    fun getUserSharedPagesIgnoreRecords(
        space: String,
        cacheType: CacheType,
        cacheTime: Long
    ): Observable<SharedPagesIgnoreRecords> {
        return apiService<BlockApiService>().getUserSharedPagesResponse(
            space,
            cacheType,
            cacheTime
        ).saveRecordInfo(BlockRepositorySharedPagesIgnoreRecordsType())
            .map(HttpResultFunction())
    }

    /**
     * Pushes pending commits without waiting, then queues a full sync. trySend never blocks, so
     * this can be called from any thread.
     */
    fun syncAllNotes() {
        startSyncCommitTask().subscribe()
        val requestTime = System.currentTimeMillis()
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "request syncAllNotes requestTime=$requestTime")
        }
        syncChanel.trySend(requestTime)
    }

    /**
     * Syncs blocks and views of the selected workspace. The channel consumer's await returns only
     * when this completes or fails.
     */
    private fun handleSyncAllNotes(): Completable = run {
        UserProvider.getInstance().getSelectWorkspace()
            .flatMap(BlockRepositorySpaceBlockAndViewSyncer)
            .subscribeOn(Schedulers.io())
            .ignoreElements()
    }

    fun getNoteNavsInDb(uuid: String): Observable<List<BlockDTO>> =
        getBox().map(BlockRepositoryNoteNavsInDbLoader(uuid))
            .subscribeOn(Schedulers.io())

    /**
     * Uses the given box or opens one, and returns an empty list when there is no logged-in user.
     * Each nav block also gets its inline page references filled by
     * BlockFindInlineRefPageFunction.
     */
    fun getNoteNavsInDbSync(
        uuid: String,
        box: Box<BlockDTO>? = null
    ): List<BlockDTO> {
        val targetBox = box ?: getBoxSync() ?: return emptyList()
        val function = BlockFindInlineRefPageFunction(targetBox)
        return BlockFindNavsDbFunction(uuid)
            .apply(targetBox)
            .map { function.apply(it) }
    }

    fun getNotePathInDb(uuid: String): Observable<List<BlockDTO>> =
        getBox().map(BlockRepositoryNotePathInDbLoader(uuid)).subscribeOn(Schedulers.io())

    /**
     * Same box handling as getNoteNavsInDbSync, but follows BlockFindPathDbFunction.
     */
    fun getNotePathInDbSync(
        uuid: String,
        box: Box<BlockDTO>? = null
    ): List<BlockDTO> {
        val targetBox = box ?: getBoxSync() ?: return emptyList()
        val function = BlockFindInlineRefPageFunction(targetBox)
        return BlockFindPathDbFunction(uuid)
            .apply(targetBox)
            .map { function.apply(it) }
    }

    /**
     * Walks upward through getOrCache and returns the chain root first. If C's parent is B, B's
     * parent is A and A has no parent, the result is [A, B, C].
     */
    fun getNotePathInCache(
        uuid: String,
        isBreak: ((BlockDTO) -> Boolean)? = null,
        getOrCache: (String) -> BlockDTO?
    ): List<BlockDTO> = run {
        val pathMap = mutableMapOf<String, BlockDTO>()
        var next = getOrCache(uuid)
        while (next != null) {
            pathMap[next.uuid.orEmpty()] = next
            // A block for which isBreak holds is kept and becomes the top of the returned path.
            if (isBreak?.invoke(next) == true) {
                break
            }
            // The walk ends when a parent is missing, has an empty uuid, or was already visited,
            // so a parent cycle cannot loop forever.
            next = getOrCache.invoke(next.parentId.orEmpty())
                ?.takeIf {
                    it.uuid.isNullOrEmpty().not() && pathMap.containsKey(it.uuid).not()
                }
        }
        // mutableMapOf keeps insertion order (leaf first), so reversing it puts the root first.
        pathMap.values.toList().reversed()
    }

    /**
     * 返回 评论相关的内容路径
     */
    fun getCommentBlockPathInCache(
        box: Box<*>,
        uuid: String,
        blockTable: ServerTable,
        getOrCache: (String) -> BlockDTO?
    ): List<BlockDTO>? = when (blockTable) {
        // A comment leads to its discussion (the comment's parentId), and the discussion's
        // parentId is the block whose path is built. Ids are looked up by toMurmurHash, and any
        // missing link gives null.
        ServerTable.COMMENT -> {
            box.store.boxFor(CommentDTO::class.java)
                .getSafe(uuid.toMurmurHash())
                ?.parentId
                ?.takeIf {
                    it.isNotEmpty()
                }
                ?.let {
                    box.store.boxFor(DiscussionDTO::class.java)
                        .getSafe(it.toMurmurHash())
                        ?.parentId
                }
        }

        // A discussion is one step from its block. Tables other than COMMENT and DISCUSSION give
        // null for the whole call.
        ServerTable.DISCUSSION -> {
            box.store.boxFor(DiscussionDTO::class.java)
                .getSafe(uuid.toMurmurHash())
                ?.parentId
        }

        else -> null
    }?.let {
        getNotePathInCache(it, null, getOrCache)
    }

    fun getAllPagePermissions(uuid: String): Observable<List<Pair<BlockDTO, PermissionDTO>>> =
        getNotePathInDb(uuid)
            .flatMap(BlockRepositoryPathPagePermissionsLoader)

    /**
     * Expects a root-first path and walks it from the last entry toward the root. For each unique
     * permission key it keeps the block and permission with the highest role. On equal roles the
     * entry nearer the root wins, because of >=.
     */
    internal fun getAllPagePermissions(paths: List<BlockDTO>): List<Pair<BlockDTO, PermissionDTO>> {
        val aggregate = mutableMapOf<String, Pair<BlockDTO, PermissionDTO>>()
        for (i in paths.size - 1 downTo 0) {
            val item = paths[i]
            // Workspace entries are skipped, so space-level permissions never join this aggregate.
            if (item.type == BlockType.WorkSpace) {
                continue
            }
            val permissions = item.permissions.orEmpty()
            var restricted = false
            for (permission in permissions) {
                // The RESTRICTED entry is not stored itself. It only ends the walk after the
                // current block's other permissions are processed.
                if (permission.type == PermissionDTO.PermissionType.RESTRICTED) {
                    restricted = true
                    continue
                }
                val current = aggregate[permission.getUniqueKey()]?.second?.role
                    ?: PermissionDTO.PermissionRole.NONE
                val p = permission.role ?: PermissionDTO.PermissionRole.NONE
                // Suppose B grants user u role X and its parent A grants role Y. Then u ends with
                // (A, Y) when Y >= X, else (B, X). If B is RESTRICTED, A is never read and u keeps
                // (B, X).
                if (p >= current) {
                    aggregate[permission.getUniqueKey()] = item to permission
                }
            }
            // a restricted page stops inheriting permissions from its ancestors
            if (restricted) {
                break
            }
        }
        return aggregate.values.toList()
    }

    /**
     * When the path yields no public permission, it emits a PUBLIC permission without a role,
     * paired with a null block.
     */
    fun getPublicMergePermission(uuid: String) =
        getNotePathInDb(uuid)
            .flatMap(BlockRepositoryPublicMergePermissionFinder)
            .defaultIfEmpty(
                PermissionDTO()
                    .apply {
                        type = PermissionDTO.PermissionType.PUBLIC
                    } to null
            )

    /**
     * Builds the root-first path, loads its workspace, and resolves the role for userId; a null
     * userId is passed on unchanged.
     */
    fun getSelfMaxPermission(uuid: String, userId: String? = null): Observable<MaxPermission> =
        getNotePathInDb(uuid)
            .flatMap(BlockRepositorySelfMaxPermissionWorkspaceLoader)
            .map(BlockRepositorySelfMaxPermissionResolver(userId))
            .subscribeOn(Schedulers.io())

    /**
     * The path must be root-first and end with the target block. Inherited roles come from all
     * non-workspace ancestors, and the block's own permissions decide whether that inheritance
     * applies.
     */
    fun getSelfMaxPermission(
        allPath: List<BlockDTO>,
        space: BlockDTO?,
        searchUserId: String?,
        excludePublicPermission: Boolean = false
    ): MaxPermission {
        // Gives the role the user gets from one permission, or NONE when the permission does not
        // apply to them. A null role also becomes NONE through the trailing elvis.
        fun getUserRole(
            permission: PermissionDTO,
            spaceGroups: Map<String, PermissionGroupDTO>?,
            isGuest: Boolean,
            loginUserId: String?,
            excludePublicPermission: Boolean,
            space: BlockDTO
        ): PermissionDTO.PermissionRole = when (permission.type) {
            // A group grants its role only to non-guests listed in the group's userIds; an unknown
            // groupId grants nothing.
            PermissionDTO.PermissionType.GROUP -> {
                val group = spaceGroups?.get(permission.groupId)
                val contain = if (isGuest) {
                    false
                } else {
                    group?.userIds?.contains(loginUserId) ?: false
                }
                when {
                    contain -> {
                        permission.role
                    }

                    else -> {
                        null
                    }
                }
            }

            PermissionDTO.PermissionType.USER -> {
                val permissionRole = permission.role
                val userIsSelf = permission.userId == loginUserId
                // True when the user's guest status equals the permission's guest flag, with a
                // null flag counting as not guest. A member therefore matches a USER entry whose
                // isGuest is null or false.
                val userIsGuest = isGuest == (permission.isGuest == true)
                when {
                    userIsSelf && userIsGuest -> {
                        permissionRole
                    }

                    else -> {
                        null
                    }
                }
            }

            // A space-wide permission applies only when the user has an entry in the space's own
            // permission list.
            PermissionDTO.PermissionType.SPACE -> {
                permission.role.takeIf {
                    space.permissions?.find {
                        it.userId == loginUserId
                    } != null
                }
            }

            PermissionDTO.PermissionType.PUBLIC -> {
                if (excludePublicPermission) {
                    PermissionDTO.PermissionRole.NONE
                } else {
                    permission.role
                }
            }

            else -> {
                PermissionDTO.PermissionRole.NONE
            }
        } ?: PermissionDTO.PermissionRole.NONE

        // A missing path, space or user id yields a default MaxPermission with no role fields set.
        if (allPath.isEmpty() || space == null) {
            return MaxPermission()
        }
        if (searchUserId.isNullOrEmpty()) {
            return MaxPermission()
        }
        val aggregate = allPath
            .filter {
                it.type != BlockType.WorkSpace
            }
        val isContainsSelf = space.isContainsSelf(
            searchUserId
        )
        // A user not contained in the space is treated as a guest, which blocks group roles and
        // changes USER matching.
        val isGuest = isContainsSelf.not()

        // If the path held only workspace blocks, the role comes straight from the space's
        // permission entry for the user, or NONE.
        if (aggregate.isEmpty()) {
            return MaxPermission().apply {
                currentBlock = space
                currentRole =
                    space.permissions?.firstOrNull {
                        it.userId == searchUserId
                    }?.role ?: PermissionDTO.PermissionRole.NONE
            }
        }

        // Groups are keyed by id, with null ids under "". When two groups share a key, the later
        // one wins.
        val spaceGroups =
            space.permissionGroups?.associateBy { it.id ?: "" }

        // Everything except the target block. For a one-block path this is empty, and parentRole
        // becomes NONE.
        val parent = aggregate.subList(
            0,
            aggregate.size - 1,
        )

        val parentRole = getAllPagePermissions(parent)
            .map {
                getUserRole(
                    permission = it.second,
                    spaceGroups = spaceGroups,
                    isGuest = isGuest,
                    loginUserId = searchUserId,
                    excludePublicPermission = excludePublicPermission,
                    space = space,
                )
            }.maxOrNull()
            ?: PermissionDTO.PermissionRole.NONE

        val currentBlock = aggregate.last()
        // The block is aggregated on its own, so a RESTRICTED entry on it does not change the
        // parent calculation.
        var currentRole = getAllPagePermissions(listOf(currentBlock))
            .map {
                getUserRole(
                    permission = it.second,
                    spaceGroups = spaceGroups,
                    isGuest = isGuest,
                    loginUserId = searchUserId,
                    excludePublicPermission = excludePublicPermission,
                    space = space,
                )
            }.maxOrNull()
            ?: PermissionDTO.PermissionRole.NONE

        // Without RESTRICTED on the block, the higher of the two roles wins. A parent role P over
        // an own role C < P gives P, while with RESTRICTED the result stays C.
        if (currentBlock.permissions?.find {
                it.type == PermissionDTO.PermissionType.RESTRICTED
            } == null && currentRole < parentRole) {
            currentRole = parentRole
        }

        return MaxPermission()
            .apply {
                // parentRole is filled only when a non-workspace parent exists; otherwise
                // MaxPermission keeps its default.
                if (aggregate.size > 1) {
                    this.parentRole = parentRole
                }
                this.currentRole = currentRole
                this.currentBlock = aggregate.last()
                this.currentParentNav = parent
                this.isMember = isContainsSelf
            }
    }

    /**
     * Each store change reloads the nav blocks, and BlockNavsPredicate drops emissions that match
     * the previous list.
     */
    fun observeNoteNavsChange(uuid: String): Observable<List<BlockDTO>> =
        getBox()
            .flatMap(BlockRepositoryNoteNavsStoreObserver)
            .flatMap(BlockRepositoryNoteNavsReloader(uuid))
            .distinctUntilChanged(BlockNavsPredicate())

    fun observeNotePathChange(uuid: String): Observable<List<BlockDTO>> =
        getBox()
            .flatMap(BlockRepositoryNotePathStoreObserver)
            .flatMap(BlockRepositoryNotePathReloader(uuid))
            .distinctUntilChanged(BlockNavsPredicate())

    fun getNoteInfo(uuid: String): Observable<BlockDTO> =
        getBox()
            .flatMap(
                BlockRepositoryNoteInfoLocalOrRemoteLoader(uuid)
            ).subscribeOn(Schedulers.io())

    fun getPathInPage(uuid: String, includePage: Boolean = false): Observable<List<BlockDTO>> =
        getBox().map(BlockRepositoryPathInPageLoader(uuid, includePage))

    /**
     * Walks from the block up to the nearest nav page, which is added only when includePage is
     * true. For text T in toggle G in page P the result is [G, T], or [P, G, T] with includePage.
     */
    internal fun getPathInPage(
        box: Box<BlockDTO>,
        uuid: String,
        includePage: Boolean = false
    ): List<BlockDTO> {
        val block = box.findById(uuid) ?: return emptyList()
        val paths = mutableListOf<BlockDTO>()
        paths.add(block)
        var parent = block.parentId
        // The loop also stops at a missing parent or a block already in paths, so broken or cyclic
        // parent links end the walk.
        while (true) {
            val parentBlock = box.findById(parent)
                ?: break
            if (parentBlock.isNavPage) {
                if (includePage) {
                    paths.add(0, parentBlock)
                }
                break
            }
            if (paths.firstOrNull { parentBlock.uuid == it.uuid } != null) {
                break
            }
            paths.add(0, parentBlock)
            parent = parentBlock.parentId
        }
        return paths
    }

    /**
     * Without a reuseBlockMap it returns null at once, even if a nav page exists. Blocks read from
     * the box are cached in that map for later calls.
     */
    internal fun getNavPage(
        box: Box<BlockDTO>,
        block: BlockDTO,
        reuseBlockMap: MutableMap<String, BlockDTO>? = null
    ): BlockDTO? {
        reuseBlockMap ?: return null
        var parentId = block.parentId.orEmpty()
        val queue = mutableListOf(parentId)
        while (true) {
            // A missing parent, including the empty id of a root, ends the search with null.
            val parent = reuseBlockMap[parentId] ?: (box.findById(parentId)
                ?: return null).also { found ->
                reuseBlockMap[parentId] = found
            }
            if (parent.isNavPage) {
                return parent
            }
            parentId = parent.parentId.orEmpty()
            // queue records visited ids, so a parent cycle returns null instead of looping.
            if (queue.contains(parentId)) {
                return null
            }
            queue.add(parentId)
        }
    }

    /**
     * The path from getPathInPage(uuid, true) begins with the enclosing nav page when one is
     * reached, or else with the topmost block found.
     */
    fun getPage(uuid: String): Observable<BlockDTO> =
        getPathInPage(uuid, true)
            .filter(BlockRepositoryGetPageNonEmptyFilter)
            .flatMap(BlockRepositoryGetPageFirstBlockEmitter)

    fun getNotesInDb(ids: List<String>): Observable<List<BlockDTO>> =
        getBox()
            .map(BlockRepositoryNotesInDbLoader(ids))

    /**
     * A block missing from the box is wrapped as an empty OptionalX.
     */
    fun getNoteInDb(uuid: String): Observable<BlockDTO> =
        getBox()
            .mapOptionalX { box ->
                OptionalX.of(getNoteInDbSync(box, uuid))
            }

    /**
     * Changes the loaded entity in memory only and does not put it back. Inline-reference titles
     * are filled, and ColorBgText blocks that have data but no icon get the default icon.
     */
    fun getNoteInDbSync(
        box: Box<BlockDTO>,
        uuid: String
    ): BlockDTO? {
        val noteInDb =
            box.getSafe(uuid.toObjectBoxId())
                ?: return null
        // 补充内联块引用的标题
        val function = BlockFindInlineRefPageFunction(box)
        function.apply(noteInDb)
        if (noteInDb.type == BlockType.ColorBgText) {
            if (noteInDb.data?.icon == null) {
                noteInDb.data?.icon = ColorBgTextBlockCreate.getDefaultIcon()
            }
        }
        return noteInDb
    }

    fun getSubNodesInDb(parentId: String): Observable<List<BlockDTO>> =
        getNoteInDb(parentId)
            .flatMap(BlockRepositorySubNodesInDbLoader)

    fun getParent(uuid: String): Observable<BlockDTO> =
        getNoteInDb(uuid)
            .flatMap(BlockRepositoryParentBlockLoader)

    fun getBlockFamily(currentId: String): Observable<Triple<BlockDTO, BlockDTO, ArrayList<BlockDTO>>> =
        getNoteInDb(
            uuid = currentId,
        ).flatMap(
            BlockRepositoryBlockFamilyParentLoader
        ).map(BlockRepositoryBlockFamilyChildrenLoader)

    fun getBlockFamily2(currentId: String): Observable<Triple<BlockDTO, BlockDTO, BlockDTO?>> =
        getBlockFamily(currentId).map(BlockRepositoryBlockPredecessorFinder)
            .subscribeOn(Schedulers.io())

    /**
     * A Spannable title (Editable) keeps its spans through getSpanText; any other CharSequence is
     * converted from its plain string.
     */
    @Deprecated("过时了，使用BlockSubmit")
    fun createNote(
        parent: String,
        type: BlockType,
        title: CharSequence = "",
        before: String? = null,
        after: String? = null,
        group: RootSubNodeGroup = RootSubNodeGroup.PRIVATE
    ): Observable<BlockDTO> {
        val segments = if (title is Editable) {
            EditorProvider.getInstance().getSpanText(title)
        } else {
            EditorProvider.getInstance().getSpanText(
                title.toString()
            )
        }
        return createNote(
            parent = parent,
            type = type,
            before = before,
            after = after,
            blockData = BlockDataDTO().apply {
                this.segments = ListOrEmpty(segments)
            },
            group = group,
        )
    }

    @Deprecated(
        message = "过时了，尽量调用 createBlock 方法",
        replaceWith = ReplaceWith("createBlock")
    )
    /**
     * The box is mapped to a save request, which is then queued as async or not.
     */
    fun createNote(
        parent: String,
        type: BlockType,
        before: String? = null,
        after: String? = null,
        blockData: BlockDataDTO,
        group: RootSubNodeGroup = RootSubNodeGroup.PRIVATE,
        async: Boolean = true
    ): Observable<BlockDTO> =
        getBox()
            .map(
                BlockRepositoryCreateNoteSaveBuilder(
                    parent,
                    type,
                    blockData,
                    group,
                    before,
                    after
                )
            ).flatMap(BlockRepositoryCreateNoteSaveQueuer(async))

    /**
     * The timestamp is taken when this method is called, not at subscription. onErrorComplete
     * turns any failure into plain completion.
     */
    fun getDocsPreviewInfo(spaceId: String, docs: List<String>): Observable<DocInfoDTO> {
        val currentTimeMillis = System.currentTimeMillis()
        return apiService<BlockApiService>().getDocsPreviewInfo(
            GetDocsPreviewReq(spaceId, docs)
        )
            .map(HttpResultFunction())
            .flatMap(BlockRepositoryDocsPreviewLocalSaver(currentTimeMillis))
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
    }

    fun updateDocsPreviewInfo(origin: BlockDTO): Observable<BlockDTO> =
        getNoteInDb(origin.uuid ?: "")
            .flatMap(BlockRepositoryDocsPreviewCoverUpdater(origin))

    /**
     * defaultIfEmpty makes an empty upstream act as an empty list, so the appended operations are
     * still emitted.
     */
    fun <T : List<OperationDTO>> Observable<List<OperationDTO>>.concatOperations(otherOpList: Observable<T>): Observable<List<OperationDTO>> {
        return this.defaultIfEmpty(mutableListOf())
            .flatMap(BlockRepositoryOperationListAppender(otherOpList))
    }

    fun <T> Observable<OpListResult<T>>.submitAsTrans(
        spaceId: String,
        changeDb: Boolean = true,
        async: Boolean = true,
        isUndoRedo: Boolean = false
    ): Observable<TransactionResult<T>> = this.flatMap(
        BlockRepositorySpaceTransSubmitter(
            spaceId,
            changeDb,
            async,
            isUndoRedo,
        )
    )

    /**
     * zipWith pairs emissions by index, so the first workspace goes with the first op list, and so
     * on.
     */
    fun <T> Observable<OpListResult<T>>.submitAsCurrentSpaceTransArgs(
        changeDb: Boolean = true,
        async: Boolean = true,
        isUndoRedo: Boolean = false
    ): Observable<TransactionResult<T>> =
        UserProvider.getInstance()
            .getSelectWorkspace()
            .zipWith<OpListResult<T>, Pair<String, OpListResult<*>>>(
                this,
                BlockRepositoryCurrentSpaceOpsPairer
            ).flatMap(
                BlockRepositoryCurrentSpaceTransSubmitter<T>(
                    changeDb,
                    async,
                    isUndoRedo
                )
            ).subscribeOn(Schedulers.io())

    /**
     * Puts the whole list into one transaction for spaceId and submits it as a single SaveDTO.
     */
    fun <T : List<OperationDTO>> T.submitAsTrans(
        spaceId: String,
        changeDb: Boolean = true,
        async: Boolean = true,
        isUndoRedo: Boolean = false,
    ): Observable<Boolean> =
        mutableListOf(
            this.toTransaction(spaceId)
        ).submitTransaction(
            changeDb = changeDb,
            async = async,
            isUndoRedo = isUndoRedo,
        )

    fun List<OperationDTO>.toTransaction(
        spaceId: String
    ): TransactionDTO = TransactionDTO(
        spaceId = spaceId,
        operations = this.toMutableListOrCast()
    )

    /**
     * Unlike the submitAsTrans forms, changeDb defaults to false here.
     */
    fun List<TransactionDTO>.submitTransaction(
        changeDb: Boolean = false,
        async: Boolean = true,
        isUndoRedo: Boolean = false,
        skipCheckPermission: Boolean = false
    ): Observable<Boolean> {
        return addTaskQueue(
            SaveDTO(this.toMutableListOrCast()),
            changeDb = changeDb,
            async = async,
            isUndoRedo = isUndoRedo,
            skipCheckPermission = skipCheckPermission,
        )
    }

    // Plain forms of the extension members above, for callers that name them on BlockRepository.
    @JvmName("concatOperationsOf")
    fun <T : List<OperationDTO>> concatOperations(
        opList: Observable<List<OperationDTO>>,
        otherOpList: Observable<T>
    ): Observable<List<OperationDTO>> = opList.concatOperations(otherOpList)

    /**
     * These forms need distinct JVM names: each extension compiles to a static method whose
     * receiver is the first parameter, which would clash with a plain form taking the same
     * arguments.
     */
    @JvmName("submitAsTransOf")
    fun <T> submitAsTrans(
        opList: Observable<OpListResult<T>>,
        spaceId: String,
        changeDb: Boolean = true,
        async: Boolean = true,
        isUndoRedo: Boolean = false
    ): Observable<TransactionResult<T>> = opList.submitAsTrans(spaceId, changeDb, async, isUndoRedo)

    @JvmName("submitOperationsAsTransOf")
    fun <T : List<OperationDTO>> submitAsTrans(
        opList: T,
        spaceId: String,
        changeDb: Boolean = true,
        async: Boolean = true,
        isUndoRedo: Boolean = false,
    ): Observable<Boolean> = opList.submitAsTrans(spaceId, changeDb, async, isUndoRedo)

    @JvmName("submitAsCurrentSpaceTransArgsOf")
    fun <T> submitAsCurrentSpaceTransArgs(
        opList: Observable<OpListResult<T>>,
        changeDb: Boolean = true,
        async: Boolean = true,
        isUndoRedo: Boolean = false
    ): Observable<TransactionResult<T>> = opList.submitAsCurrentSpaceTransArgs(changeDb, async, isUndoRedo)

    /**
     * Applies the request on the io scheduler, splits it per space and hands it to the sender.
     * Errors from the local step are logged and still reach the subscriber.
     */
    fun addTaskQueue(
        request: SaveDTO,
        changeDb: Boolean = false,
        async: Boolean = true,
        isUndoRedo: Boolean = false,
        skipCheckPermission: Boolean = false
    ): Observable<Boolean> {
        // A request with no operations in any transaction, including one with no transactions,
        // emits true without opening the box.
        if (request.transactions.any { it.operations.isNotEmpty() }.not()) {
            return true.toObservable()
        }
        // Created per call and shared between the local-apply step and the send step.
        val undoRedoRecord = AtomicReference<UndoRedoRecord?>()
        return getBox()
            .map(
                BlockRepositoryAddTaskQueueLocalApplier(
                    changeDb,
                    request,
                    isUndoRedo,
                    undoRedoRecord,
                    skipCheckPermission,
                )
            )
            .doOnError(BlockRepositoryAddTaskQueueErrorLogger)
            .map(BlockRepositoryAddTaskQueueSpaceSplitter)
            .subscribeOn(Schedulers.io())
            .flatMap(BlockRepositoryAddTaskQueueRequestSender(async, undoRedoRecord, changeDb))
    }

    /**
     * The page comes first, followed by BlockFindChildrenForResyncPage's children. A missing page
     * gives an empty list.
     */
    internal fun getSyncFailedBlocks(box: Box<BlockDTO>, pageId: String): List<BlockDTO> {
        val page = getNoteInDbSync(box, pageId) ?: return emptyList()
        val blocks = BlockFindChildrenForResyncPage(pageId)
            .apply(box).toMutableListOrCast()
        blocks.add(0, page)
        return blocks
    }

    /**
     * 重新同步文档内容
     */
    fun resyncPage(pageId: String): Observable<Boolean> =
        getBox()
            .flatMap(BlockRepositoryFailedBlocksResender(pageId))

    /**
     * 清除文档同步失败状态
     */
    fun clearPageSyncFailedState(pageId: String): Observable<Unit> =
        getBox()
            .map(BlockRepositoryPageSyncFailedFlagClearer(pageId))

    /**
     * Called once from init. Results are ignored and errors only logged, so a failed replay does
     * not affect startup.
     */
    private fun initEditingRecords() {
        getSyncBox()
            .map(BlockRepositoryEditingRecordsReplayer)
            .subscribe(
                BlockRepositoryEditingRecordsSuccessIgnorer,
                BlockRepositoryEditingRecordsErrorLogger,
            )
    }

    private fun getSyncBox(): Observable<Box<SyncTablePO>> = UserProvider.getInstance()
        .getLoginUserId()
        .map(BlockRepositorySyncBoxOpener)
        .subscribeOn(transactionScheduler)
        .observeOn(transactionScheduler)

    /**
     * drainAll is passed to the sync-table sender. Errors are shown centered by
     * UIErrorTransformer, filtered by TransactionErrorFilter.
     */
    fun startSyncCommitTask(drainAll: Boolean = false): Observable<Boolean> {

        return getSyncBox()
            .map(BlockRepositorySyncTableCommitSender(drainAll))
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    TransactionErrorFilter()
                )
            )
    }

    /**
     * 处理数据传输失败情况
     * 将数据标记为同步失败
     * 通知用户数据同步失败
     */
    internal fun handleTransactionFailed(saveDTO: SaveDTO?) {
        // Caches spaces per id, including misses as the BlockNull placeholder, so each space is
        // read at most once per call.
        fun MutableMap<String, BlockDTO>.getSpace(
            box: Box<BlockDTO>,
            spaceId: String
        ): BlockDTO? {
            val space = this[spaceId] ?: (
                    box.getSafe(spaceId.toObjectBoxId())
                        ?: BlockNull
                    ).also { this[spaceId] = it }
            if (space == BlockNull) {
                return null
            }
            return space
        }

        // A null save request does nothing.
        saveDTO ?: return
        val collectionViewIds = mutableSetOf<Long>()
        // The sequence is lazy, so the collection-view ids are gathered during toSet. That happens
        // before collectionViewIds is read further down; only BLOCK operations give ids, and
        // duplicates collapse in the set.
        val ids = saveDTO.transactions.asSequence()
            .flatMap {
                it.operations
            }
            .filter {
                if (it.table == ServerTable.COLLECTIONVIEW) {
                    collectionViewIds.add(it.id.toObjectBoxId())
                }
                it.table == ServerTable.BLOCK
            }
            .map {
                it.id.toObjectBoxId()
            }
            .toSet()
        // Without a box, neither blocks nor collection views are flagged.
        val box = getBoxSync() ?: return
        val spaceCache = mutableMapOf<String, BlockDTO>()
        val valueList = box.getSafe(ids)
        valueList.forEach {
            // Workspace blocks are not flagged but are still written back with the rest.
            if (it.type != BlockType.WorkSpace) {
                it._localCommitFailed = true
            }
            // Only nav pages not thoroughly deleted, in a space that exists and is NORMAL, raise a
            // notification. A missing space gives null, which is not NORMAL.
            if (it.isNavPage && it.status != BlockStatus.DELETED_THOROUGH) {
                val space = spaceCache.getSpace(box, it.spaceId.orEmpty())
                if (space?.status != BlockStatus.NORMAL) {
                    return@forEach
                }
                // Notification errors are swallowed, so the batch put below still runs.
                try {
                    notifyCommitError(it)
                } catch (e: Exception) {
                }
            }
        }
        // One put writes back every block that was loaded.
        box.put(valueList)
        if (collectionViewIds.isNotEmpty()) {
            val collectionViewBox = box.store.boxFor(CollectionViewDTO::class.java)
            val collectionViewList = collectionViewBox.getSafe(collectionViewIds)
            collectionViewList.forEach {
                it._localCommitFailed = true
            }
            collectionViewBox.put(collectionViewList)
        }
    }

    /**
     * The error is logged before the permission check, so it is recorded even when no notification
     * is shown.
     */
    private fun notifyCommitError(page: BlockDTO) {
        val msg = "notifyCommitError page: ${page.uuid}, ${page.getDisplayTitle()}"
        enqueueLog(LogLevel.E, COMMIT_TAG, msg)
        val context = applicationContext
        val intent = Intent()
        intent.setPackage(context.packageName)
        // The intent targets this app's "<package>.main" action, with the workspace, page and
        // launch flags as extras.
        intent.action = "${context.packageName}.main"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(
            "workspaceId",
            page.spaceId
        )
        intent.putExtra(
            "pageId",
            page.uuid
        )
        intent.putExtra(
            "key_action_from",
            "from_push_receiver"
        )
        intent.putExtra(
            "router_start_activity_flags",
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        )

        // Each notification takes a request code from PendingIntentIds.nextRequestId. With
        // distinct codes, FLAG_UPDATE_CURRENT does not replace another page's extras;
        // FLAG_IMMUTABLE is required on recent Android versions.
        val pendingIntent = PendingIntent.getActivity(
            context, PendingIntentIds.nextRequestId(),
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Uses the "data_sync" channel; on Android 8 and later the notification appears only if
        // that channel exists.
        val builder = NotificationCompat.Builder(context, "data_sync")
        val smallIcon = R.mipmap.ic_launcher
        builder.setSmallIcon(smallIcon)
        builder.setTicker(context.getString(R.string.page_data_unsync_tip))
        builder.setContentText(context.getString(R.string.page_data_unsync_tip))
        // Only emoji icons prefix the title, followed by a space; other icon types leave the title
        // alone.
        val icon = page.data?.icon?.takeIf {
            it.type == IconDTO.IconType.EMOJI
        }?.let { "${it.value} " }.orEmpty()
        builder.setContentTitle("$icon${page.getDisplayTitle()}")
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(true)
        val sound = Settings.System.DEFAULT_NOTIFICATION_URI
        builder.setSound(sound)
        // No delay, then 1000 ms of vibration.
        val pattern = longArrayOf(0, 1000)
        builder.setVibrate(pattern)
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val hasPermission = ActivityCompat.checkSelfPermission(
            context,
            "android.permission.POST_NOTIFICATIONS"
        ) == PackageManager.PERMISSION_GRANTED
        if (hasPermission.not()) {
            return
        }
        // The page uuid is the tag, so a later failure on the same page replaces its notification
        // instead of adding another.
        notificationManagerCompat.notify(page.uuid, 1000003, builder.build())
    }

    fun exportSyncTableData(): Observable<String> = getSyncBox()
        .map(BlockRepositorySyncTableJsonExporter)

    /**
     * The body is {"url": url, "headers": [...]}. forceNet asks for remote first, otherwise a
     * cached result is used when present.
     */
    fun blockLinkInfo(
        url: String,
        headers: List<String> = emptyList(),
        forceNet: Boolean = false
    ): Observable<LinkInfoDTO> {
        val body = JsonObject()
        body.addProperty("url", url)
        val array = JsonArray().apply {
            for (header in headers) {
                add(header)
            }
        }
        body.add("headers", array)
        return apiService<BlockApiService>().blocksLinkInfo(
            body,
            if (forceNet) {
                CacheType.firstRemote
            } else {
                CacheType.ifCache
            }
        ).take(1)
            .map(HttpResultFunction())
            .onErrorReturnItem(
                LinkInfoDTO().apply {
                    link = url
                }
            ).subscribeOn(Schedulers.io())
    }

    fun copyPage(
        from: BlockDTO,
        after: String? = null,
        addTitleCopyTag: Boolean = true,
        parentId: String? = null
    ): Observable<List<BlockDTO>> = copyPage(
        listOf(from),
        after = after,
        addTitleCopyTag = addTitleCopyTag,
        parentId = parentId,
    )

    /**
     * The block limit is checked before anything is copied locally. The copied blocks are then
     * submitted as a transaction, with extraOps appended by the submitter.
     */
    fun copyPage(
        fromList: List<BlockDTO>,
        after: String? = null,
        addTitleCopyTag: Boolean = true,
        parentId: String? = null,
        extraOps: List<OperationDTO>? = null,
    ): Observable<List<BlockDTO>> = UserProvider.getInstance()
        .checkBlockLimit()
        .flatMap(
            BlockRepositoryCopyPageLocalCopier(
                fromList,
                after,
                parentId,
                addTitleCopyTag,
            )
        ).subscribeOn(Schedulers.io())
        .flatMap(BlockRepositoryCopyPageTransactionSubmitter(extraOps))
        .map(BlockRepositoryCopyPageCopiedBlocksMapper)
        .subscribeOn(Schedulers.io())

    /**
     * Only pairs whose source has sub-nodes go to the server, while the reload afterwards gets the
     * full copyList.
     */
    fun copyPageServer(copyList: List<Pair<BlockDTO, BlockDTO>>): Observable<List<BlockDTO>> =
        copyList.filter {
            (it.first.subNodes?.size ?: 0) > 0
        }.let { filtered ->
            val copy = mutableListOf<BlockCopySubNodesDTO>()
            var spaceId = ""
            filtered.forEach {
                val from = it.first
                val to = it.second
                // The space id comes from the first source with a non-empty spaceId and is used
                // for the capacity check.
                spaceId = spaceId.ifEmpty {
                    from.spaceId.orEmpty()
                }
                copy.add(
                    BlockCopySubNodesDTO(
                        from.uuid.orEmpty(),
                        to.uuid.orEmpty()
                    )
                )
            }
            apiService<BlockApiService>().copySubNodes(
                NoteCopyReq(copy)
            ).map(HttpResultFunction()).checkCapacityForCopy(
                spaceId,
                copy.map(BlockCopySubNodesDTO::uuid),
            ).flatMap(
                BlockRepositoryCopyPageServerCopiesReloader(copyList)
            )
        }

    @Deprecated("改调用BlockSubmit 中方法")
    fun updateBlock(blockDto: BlockDTO): Observable<Boolean> =
        Observable.just(blockDto)
            .map(BlockRepositoryUpdateBlockSaveBuilder)
            .flatMap(BlockRepositoryUpdateBlockSaveQueuer)
            .subscribeOn(Schedulers.io())

    /**
     * switchMap drops the previous space-view observation when a new workspace/box pair arrives.
     */
    fun observeSpaceView(): Observable<Pair<SpaceViewDTO, BlockDTO>> =
        getBox()
            .flatMap(BlockRepositorySelectedWorkspaceBoxPairer)
            .switchMap(BlockRepositorySelectedSpaceViewObserver)

    fun observeChange(uuid: String): Observable<BlockDTO> =
        getBox()
            .flatMap(BlockRepositoryBlockChangeObserver(uuid))
            .subscribeOn(Schedulers.io())

    fun observeAllDeletedNoteList(): Observable<List<BlockDTO>> =
        getBox()
            .flatMap(BlockRepositoryDeletedNotesObserver)
            .subscribeOn(Schedulers.io())

    fun observeParentChange(parentId: String): Observable<List<BlockDTO>> =
        getBox()
            .flatMap(BlockRepositoryChildrenChangeObserver(parentId))
            .subscribeOn(Schedulers.io())

    fun observeParentLoadAndChange(parentId: String): Observable<List<BlockDTO>> =
        getBox()
            .flatMap(BlockRepositoryParentAndChildrenObserver(parentId))
            .subscribeOn(Schedulers.io())

    /**
     * Builds the move operations and submits them in the current space with default flags.
     */
    fun moveBlock(
        from: String,
        to: String,
        before: String?,
        after: String?,
        isColumn: Boolean = false,
        group: RootSubNodeGroup? = null,
        disableSort: Boolean = true,
        createNestedColumn: Boolean = false
    ): Observable<Boolean> = moveBlockOp(
        from = from,
        to = to,
        before = before,
        after = after,
        isColumn = isColumn,
        group = group,
        disableSort = disableSort,
        createNestedColumn = createNestedColumn
    ).submitAsCurrentSpaceTransArgs()
        .map(BlockRepositoryMoveBlockResultMapper)

    /**
     * The anchor is before when it is non-empty, otherwise after. For column moves, isAfter is
     * true exactly when before is empty: after="X" creates the column after X, while before="Y"
     * creates it before Y.
     */
    fun moveBlockOp(
        from: String,
        to: String,
        before: String?,
        after: String?,
        isColumn: Boolean = false,
        group: RootSubNodeGroup? = null,
        disableSort: Boolean = true,
        createNestedColumn: Boolean = false
    ): Observable<OpListResult<Unit>> {
        // 获取移动下一个的id
        val id = before?.takeIf { it.isNotEmpty() } ?: after ?: ""
        val isBefore = before.isNullOrEmpty()
        // The new column is submitted synchronously (async = false) before the move operations are
        // built on top of it.
        return if (isColumn) {
            // 水平排版排序规则
            createColumnItem(
                locationId = id,
                isAfter = isBefore,
                createNestedColumn = createNestedColumn
            ).submitAsCurrentSpaceTransArgs(async = false)
                .flatMap(
                    BlockRepositoryMoveIntoNewColumnItem(
                        from,
                        group,
                        disableSort
                    )
                )
        } else {
            // Both blocks are read from the local box and paired before the move operations are
            // built.
            getNoteInDb(from).zipWith(
                getNoteInDb(to),
                BlockRepositoryMoveBlockTargetPairer
            ).flatMap(
                BlockRepositoryMoveBlockOpBuilder(
                    group,
                    from,
                    to,
                    before,
                    after,
                    disableSort
                )
            )
        }
    }

    fun createBlock(
        type: BlockType,
        parentId: String,
        locationId: String? = null,
        isAfter: Boolean = true,
    ): Observable<OpListResult<BlockDTO>> = UserProvider.getInstance()
        .getSelectWorkspace()
        .flatMap(
            BlockRepositoryCreateBlockInWorkspace(
                type,
                parentId,
                isAfter,
                locationId
            )
        )

    fun createColumnItem(
        locationId: String,
        isAfter: Boolean,
        count: Int = 1,
        createNestedColumn: Boolean = false,
        mapEachColumn: ((BlockDTO, Int) ->
        Observable<OpListResult<BlockDTO>>)? = null
    ): Observable<OpListResult<BlockDTO>> = getNotePathInDb(locationId)
        .map(BlockRepositoryCreateColumnItemAnchorFinder(createNestedColumn))
        .flatMap(
            BlockRepositoryCreateColumnItemInserter(
                locationId,
                isAfter,
                count,
                mapEachColumn
            )
        )

    /**
     * An empty spaceId means the selected workspace.
     */
    fun search(
        keyWord: String,
        page: Int,
        perPage: Int = 10,
        type: String?,
        fileType: String? = null,
        source: String = "move",
        spaceId: String = ""
    ): Observable<PageResultDto<SearchPageResultDto>> = (if (spaceId.isNotEmpty()) {
        Observable.just(spaceId)
    } else {
        UserProvider.getInstance()
            .getSelectWorkspace()
            .map(BlockRepositorySearchWorkspaceIdMapper)
    }).flatMap(
        BlockRepositoryWorkspaceSearchRequester(
            keyWord,
            page,
            perPage,
            fileType,
            type,
            source,
        )
    )

    /**
     * records is created per call and shared between the request step and the saver paired with
     * the box.
     */
    internal fun searchNet(
        spaceId: String? = null,
        filter: FilterSearchRequestDTO,
        isSaveDTO: Boolean = true
    ): Observable<SearchRecordResultDTO> = run {
        val records = AtomicReference<Long?>()
        (if (!spaceId.isNullOrEmpty()) {
            Observable.just(spaceId)
        } else {
            UserProvider.getInstance()
                .getSelectWorkspace()
                .map(BlockRepositorySearchNetWorkspaceIdMapper)
        }).flatMap(BlockRepositorySearchNetRequester(filter, records))
            .zipWith(getBox(), BlockRepositorySearchNetRecordSaver(isSaveDTO, records))
    }

    /**
     * 搜索结果
     */
    fun search(
        spaceId: String = "",
        filter: FilterSearchRequestDTO
    ): Observable<PageResultDto<SearchPageResultDto>> =
        searchNet(spaceId, filter)
            .map(BlockRepositorySearchResultPageMapper)

    fun getSearchHistory(
        limit: Long,
        searchTypes: List<Long>? = null
    ): Observable<List<SearchHistoryVO>> =
        getBox()
            .map(BlockRepositorySearchHistoryLoader(limit, searchTypes))
            .subscribeOn(Schedulers.io())

    fun putSearchHistory(history: SearchHistoryPO): Observable<SearchHistoryPO> =
        getBox()
            .map(BlockRepositorySearchHistorySaver(history))
            .subscribeOn(Schedulers.io())

    fun clearSearchHistory(): Observable<Boolean> =
        getBox()
            .map(BlockRepositorySearchHistoryRemover)
            .subscribeOn(Schedulers.io())

    /**
     * Prepends blocks recursively while each has a parentId; a block without one is not added.
     * With A (no parent), B (parent A) and C (parent B), the call for C yields [B, C].
     */
    internal fun searchPath(
        currentBlock: BlockDTO?,
        blockMap: LinkedHashMap<String, BlockDTO>,
        paths: ArrayList<BlockDTO>
    ) {
        if (currentBlock == null || TextUtils.isEmpty(currentBlock.parentId)) {
            return
        }
        paths.add(0, currentBlock)
        currentBlock.apply {
            searchPath(blockMap[parentId], blockMap, paths)
        }
    }

    fun searchNotesInDb(
        keyWord: String,
        types: Array<BlockType> = arrayOf(BlockType.Page)
    ): Observable<List<BlockDTO>> =
        UserProvider.getInstance()
            .getSelectWorkspace()
            .flatMap(BlockRepositorySearchNotesInDbQuery(keyWord, types))
            .subscribeOn(Schedulers.io())

    /**
     * Each call gets fresh paging state, starting at page 0 and allowed to load, which the
     * iterable's observables share.
     */
    fun searchByPages(
        keyWord: String,
        onlyCollectionView: Boolean = false
    ): Iterable<Observable<List<SearchPageResultDto>>> {
        val canLoad = AtomicReference<Boolean?>(true)
        val nextPage = AtomicReference<Int?>(0)
        return BlockRepositorySearchPagesIterable(
            canLoad, nextPage, keyWord, onlyCollectionView,
        )

    }

    fun getDownloadUrl(block: String, ossName: String, fileName: String): Observable<String> =
        apiService<EditorApiService>().getDownloadUrl(
            block, ossName, fileName
        ).map(HttpResultFunction())
            .map(BlockRepositoryDownloadUrlMapper)

    fun getSpaceViews(uuid: String): Observable<List<SpaceViewDTO>> =
        getBox()
            .map(BlockRepositorySpaceViewsLoader(uuid))

    fun observeSpaceViews(uuid: String): Observable<List<SpaceViewDTO>> =
        getBox()
            .flatMap(BlockRepositorySpaceViewsObserver(uuid))

    fun isCollected(uuid: String): Observable<Boolean> =
        getBox()
            .map(BlockRepositoryFavoritePageChecker(uuid))

    fun getCommentContextBlock(blockId: String): Observable<List<BlockResponse>> =
        getNoteInDb(blockId)
            .map(BlockRepositoryCommentContextResponseMapper)
            .zipWith(
                getBox(),
                BlockRepositoryCommentContextBoxPairer
            )
            .map(BlockRepositoryCommentContextDiscussionLoader)
            .doOnNext(BlockRepositoryCommentContextIndentPainter)

    fun getCommentsVoAndUser(
        blockId: String,
        resolver: Boolean,
        forceOpen: Boolean = false,
    ): Observable<List<CommentVo>> = getCommentsVo(
        blockId,
        resolver,
        forceOpen,
    ).flatMap(
        BlockRepositoryCommentAuthorFiller
    )

    fun getCommentsVo(
        blockId: String,
        resolver: Boolean,
        isFullPage: Boolean = false,
        discussionIds: Array<String>? = null,
        forceOpen: Boolean = false,
    ): Observable<List<CommentVo>> =
        getBox()
            .zipWith(
                UserProvider.getInstance()
                    .getLoginUser(),
                BlockRepositoryCommentsBoxUserPairer
            ).flatMap(
                BlockRepositoryCommentsVoBuilder(
                    blockId,
                    isFullPage,
                    resolver,
                    discussionIds,
                    forceOpen,
                )
            )

    /**
     * The role is resolved for the login user's uuid. Without a user, getSelfMaxPermission yields
     * a default MaxPermission, so commenting is not allowed.
     */
    internal fun getBlockCommentVo(
        blockDTO: BlockDTO,
        box: Box<BlockDTO>,
        resolver: Boolean,
        loginUser: UserDTO?,
        blockId: String,
        discussionIds: Array<String>? = null
    ): Observable<List<CommentVo>> {
        return getSelfMaxPermission(blockId, loginUser?.uuid)
            .map(
                BlockRepositoryBlockCommentVoBuilder(
                    blockDTO,
                    box,
                    resolver,
                    loginUser,
                    blockId,
                    discussionIds,
                )
            )
    }

    /**
     * Builds the comment list for a block: each discussion's comments in order, followed by a
     * draft entry or a divider.
     */
    internal fun getBlockCommentVoSync(
        currentPermission: MaxPermission,
        blockDTO: BlockDTO,
        box: Box<BlockDTO>,
        resolver: Boolean,
        loginUser: UserDTO?,
        blockId: String,
        discussionIds: Array<String>? = null
    ): List<CommentVo> {
        val discussions = blockDTO.discussions

        val commentVos = mutableListOf<CommentVo>()

        // A null role counts as NONE, so the user may comment only when the role is at least
        // COMMENTER.
        val canComment = (currentPermission.currentRole
            ?: PermissionDTO.PermissionRole.NONE) >=
                PermissionDTO.PermissionRole.COMMENTER

        if (!discussions.isNullOrEmpty()) {
            // A non-empty discussionIds filter keeps only matching discussions, in the block's
            // order; otherwise all the block's discussions are queried.
            val queryIds = if (discussionIds != null && discussionIds.isNotEmpty()) {
                discussions.filter { it in discussionIds }.toTypedArray()
            } else {
                discussions.toTypedArray()
            }
            // resolver true selects resolved discussions; false selects unresolved ones, including
            // a null flag. The comparator sorts by descending index in queryIds, so [d1, d2, d3]
            // comes back as d3, d2, d1.
            val discussionList = box.store.boxFor(DiscussionDTO::class.java)
                .query(
                    DiscussionDTO_.uuid.oneOf(queryIds).and(
                        if (resolver) DiscussionDTO_.resolved.equal(true)
                        else DiscussionDTO_.resolved.equal(false)
                            .or(DiscussionDTO_.resolved.isNull())
                    )
                ).sort { left, right ->
                    queryIds.indexOf(right.uuid).compareTo(queryIds.indexOf(left.uuid))
                }
                .build().find()
            discussionList.forEach { discussion ->
                val comments = discussion.comments
                // Discussions with no comment ids add nothing, not even a divider.
                if (comments.isNullOrEmpty()) {
                    return@forEach
                }
                // Comments missing from the box are dropped, and the rest are sorted against the
                // discussion's id order.
                val commentList = box.store.boxFor(CommentDTO::class.java)
                    .getSafe(
                        comments.map {
                            it.toMurmurHash()
                        }
                    ).toMutableList()
                if (commentList.size > 1) {
                    commentList.sortWith(
                        BlockRepositoryCommentOrderComparator(comments)
                    )
                }
                if (commentList.isNotEmpty()) {
                    commentList.forEachIndexed { index, comment ->
                        val vo = CommentVo().apply {
                            // Only the first comment carries the discussion and resolves
                            // references in its context.
                            if (index == 0) {
                                findRefBlock(box, discussion.context)
                                this.discussionDTO = discussion
                            }
                            this.hostBlockId = blockId
                            this.commentDTO = comment
                            this.discussionId = discussion.uuid
                            // Each comment's author is fetched with a blocking lookup, so this
                            // must not run on the main thread.
                            this.userDTO = UserProvider.getInstance()
                                .getUserBlocking(comment.createdBy.orEmpty())
                            findRefBlock(box, comment.text)
                        }
                        commentVos.add(vo)
                    }
                    // 不是只查询 resolver ,同时当前权限有评论权限
                    if (!resolver && canComment) {
                        CommentVo().apply {
                            type = CommentType.DRAFT
                            commentDTO = null
                            userDTO = loginUser
                            hostBlockId = blockId
                            discussionId = discussion.uuid
                            commentDraft = CommentManager
                                .getCommentsDraftBlocking(discussion.uuid.orEmpty(), box)
                                .segments
                            commentVos.add(this)
                        }
                    } else {
                        // Resolved listings, and users who cannot comment, get a divider instead
                        // of a draft entry.
                        commentVos.add(
                            CommentVo().apply {
                                this.type = CommentType.DIVIDER
                            }
                        )
                    }
                }
            }
        }
        return commentVos
    }

    /**
     * 处理可能存在的引用
     */
    fun findRefBlock(box: Box<*>, segments: List<SegmentDTO>?) {
        // Edits the given segments in place: each block-reference segment whose target exists gets
        // an InlineRefBlockEntity in memoryTag, and other segments are left unchanged.
        if (segments == null) {
            return
        }
        val blockBox = box.store.boxFor(BlockDTO::class.java)
        val function = BlockFindInlineRefPageFunction(blockBox)
        segments.asSequence().filter {
            it.type?.isBlockRef() == true
        }.forEach {
            // 查到引用的块
            val refId = it.uuid.orEmpty()
            val refBlock: BlockDTO = box.store.boxFor(BlockDTO::class.java)
                .getSafe(refId.toMurmurHash()) ?: return@forEach
            // Inline titles of the referenced block are filled before its display title is read.
            function.apply(refBlock)
            it.memoryTag = InlineRefBlockEntity(
                refBlock,
                refBlock.getDisplayTitle(),
            )
        }
    }

    fun getComment(commentId: String): Observable<CommentDTO> =
        getBox()
            .map(BlockRepositoryCommentLookup(commentId))

    fun observeSpaceViewChange(spaceId: String): Observable<List<SpaceViewDTO>> =
        getBox()
            .flatMap(BlockRepositorySpaceViewDistinctObserver(spaceId))

    /**
     * The capacity check uses the selected workspace at call time, or "" when none is selected.
     */
    fun copyTemplate(
        uuid: String,
        targetId: String
    ): Observable<BaseResultDto<JsonElement>> =
        apiService<BlockApiService>().copyTemplate(
            BlockCopySubNodesDTO(
                uuid,
                targetId
            )
        ).checkCapacityForCopy(
            UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid ?: "",
            listOf(uuid)
        )

    /**
     * 用户协同过文档后，可以选择不在对文档协作
     * page 页面ID
     */
    fun docsLeave(page: String): Observable<Boolean> =
        apiService<BlockApiService>().docsLeave(page)
            .map(HttpResultFunction())

    /**
     * 获取自定义模版
     */
    fun observeCustomTemplates(workspaceId: String): Observable<List<BlockDTO>> =
        getBox()
            .flatMap(
                BlockRepositoryCustomTemplatesObserver(workspaceId)
            )

    fun isCustomTemplate(uuid: String): Observable<Boolean> =
        getNoteInfo(uuid).flatMap(
            BlockRepositoryCustomTemplateChecker(uuid)
        )

    /**
     * Without a login this opens the login screen and emits Unit. Otherwise a failed or empty
     * membership check counts as member (true), and the page opener runs on the main thread.
     */
    fun createNote(
        fm: FragmentManager
    ): Observable<Unit> {
        UserProvider.getInstance()
            .getLoginUserIdBlock()
            ?: run {
                // 暂时未登录
                return login()
            }
        return isMember()
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .defaultIfEmpty(true)
            .onErrorReturnItem(true)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .flatMap(
                BlockRepositoryCreateNotePageOpener(fm)
            )
    }

    /**
     * The login route starts when this is called, not on subscription.
     */
    fun login(): Observable<Unit> {
        DRouter.build("/user/LoginActivity")
            .start()
        return Unit.toObservable()
    }

    /**
     * zip pairs the first login user id with the first selected workspace for the membership
     * check.
     */
    fun isMember(): Observable<Boolean> =
        Observable.zip(
            UserProvider.getInstance().getLoginUserId(),
            UserProvider.getInstance().getSelectWorkspace(),
            BlockRepositorySpaceMemberChecker
        )

    /**
     * A null or empty pageId only emits Unit.
     */
    fun openPage(pageId: String?): Observable<Unit> {
        if (UserProvider.getInstance().getLoginUserIdBlock() == null) {
            // 暂时未登录
            return login()
        }
        if (!pageId.isNullOrEmpty()) {
            return getNoteInDb(pageId)
                .map(BlockRepositoryNoteActivityStarter(pageId))
        }
        return Unit.toObservable()
    }

    fun findPageAiAdjunctBlock(
        pageBlockId: String,
        focusBlockId: String,
        focusStartIndex: Int
    ): Observable<Pair<String, String>> =
        getBox()
            .flatMap(BlockRepositoryAiAdjunctBlockCollector(pageBlockId))
            .flatMap(BlockRepositoryAiAdjunctTextSplitter(focusBlockId, focusStartIndex))

    fun getSelectBlockAiAdjunct(
        pageBlockId: String,
        blockIds: ArrayList<String>
    ): Observable<Pair<String, String>> =
        getBox()
            .flatMap(BlockRepositorySelectedAiBlockCollector(pageBlockId, blockIds))
            .flatMap(BlockRepositorySelectedAiTextSplitter(blockIds))

    fun getSelectBlockText(blockIds: ArrayList<String>): Observable<String> =
        getBox()
            .flatMap(BlockRepositorySelectedBlockMarkdownBuilder(blockIds))
            .subscribeOn(Schedulers.io())

    fun removeTempBlock(): Observable<Unit> =
        getBox()
            .map(BlockRepositoryTempBlockRemover)

    val lastTempIdPosition: Observable<Int>
        get() =
        getBox()
            .map(BlockRepositoryNextTempIdPositionFinder)

    /**
     * Mind-map types are counted through their own child finder and a word-count mapper. Other
     * pages use one function that yields the pair directly.
     */
    fun getPageWordCount(page: BlockDTO): Observable<Pair<Int, Int>> =
        if (page.type == BlockType.MIND_MAP || page.type == BlockType.MIND_MAP_PAGE) {
            getBox()
                .map(BlockFindChidrenForMindMapFunction(page.uuid.orEmpty()))
                .map(BlockRepositoryPageWordCountMapper)
        } else {
            getBox()
                .map(BlockFindChidrenForEditorWordCountDbFunction(page.uuid.orEmpty()))
        }

    fun getPageContentStatistics(page: BlockDTO): Observable<PageContentLocalStatisticsInfo> =
        getBox()
            .map(BlockRepositoryPageContentStatisticsCounter(page))

    fun getPageStatisticInfoFromNet(pageId: String): Observable<PageInfoDTO> =
        apiService<BlockApiService>().getPageStatisticInfo(pageId)
            .map(HttpResultFunction())
            .subscribeOn(Schedulers.io())

    fun getPageShareState(page: BlockDTO): Observable<PageShareState> =
        getPublicMergePermission(page.uuid.orEmpty())
            .map(BlockRepositoryPageShareStateMapper)

    /**
     * 获取邀请链接
     */
    fun getDocInvitation(
        uuid: String,
        role: PermissionDTO.PermissionRole = PermissionDTO.PermissionRole.WRITER,
        reset: Boolean = false
    ): Observable<BlockInvitationDTO> = (if (reset) {
        // reset asks the server to reset the invitation for the role, while false only reads the
        // current one.
        apiService<BlockApiService>().resetPageInvitation(
            uuid,
            BlockInvitationReqDTO(role)
        )
    } else {
        apiService<BlockApiService>().getPageInvitationInfo(
            uuid,
            role,
        )
    })
        .map(HttpResultFunction())
        .subscribeOn(Schedulers.io())

    /**
     * B 接收到链接后，通过link申请成为访客
     * 链接有可能失效
     */
    fun joinDocAsGuest(inviteCode: String): Observable<Unit> =
        (apiService<BlockApiService>().joinDocAsGuest(inviteCode) ?: Observable.empty())
            .map(BlockRepositoryJoinDocAsGuestResultDropper)
            .subscribeOn(Schedulers.io())

    /**
     * 关注
     */
    fun subscribe(blockId: String): Observable<Boolean> =
        apiService<BlockApiService>().subscribeAdd(
            blockId
        ).map(HttpResultFunction())
            .subscribeOn(Schedulers.io())

    /**
     * 取消关注
     */
    fun unsubscribe(blockId: String, userId: String? = null): Observable<Boolean> =
        getNoteNavsInDb(blockId)
            .map(BlockRepositoryUnsubscribeBlockIdPicker(blockId))
            .flatMap(BlockRepositoryUnsubscribeRequester(userId))
            .map(HttpResultFunction())
            .subscribeOn(Schedulers.io())

    /**
     * After the server resets the page's permissions, the page is reloaded with
     * BlockRepositoryRestorePermissionDocLoader.
     */
    fun restorePermission(pageId: String): Observable<BlockDTO> =
        apiService<BlockApiService>().resetPagePermission(pageId)
            .map(HttpResultFunction())
            .flatMap(BlockRepositoryRestorePermissionDocLoader(pageId))
            .map(BlockRepositoryRestorePermissionPageMapper)
}
