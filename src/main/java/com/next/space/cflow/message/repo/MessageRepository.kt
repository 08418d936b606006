/*
 * Keeps message-centre notifications in the login user's local ObjectBox store and turns stored
 * MsgDTO rows into view objects. MessageRepository fetches pages through PagingMsgSource. Each
 * page goes through saveRecord, which stores the notifications and the users, blocks, discussions
 * and page activities they refer to, then emits messagesChanged. Local observers react to that by
 * querying the store again. markRead first calls the server, then updates the stored rows and
 * emits on both subjects, so lists and unread counts reload. The extension functions build one
 * MessageEditVO per edit with toMessageEditVO and then assemble the MessageVO with
 * toMessageVOSync, which reads back the comment activities that saveRecord stored.
 */
package com.next.space.cflow.message.repo

import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.InlineRefBlockEntity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.page.PageActivityDTO
import com.next.space.block.model.push.MsgDTO
import com.next.space.block.model.push.MsgEditsData
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.utils.isBlockRef
import com.next.space.cflow.dynamic.common.BlockDbCache
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.dynamic.common.CommentParse
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.editor.block.tablePropertyToList
import com.next.space.cflow.editor.utils.StringDiffUtils
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.message.model.AddedToGroup
import com.next.space.cflow.message.model.ClipError
import com.next.space.cflow.message.model.ClipFailed
import com.next.space.cflow.message.model.FromCommit
import com.next.space.cflow.message.model.GiveSpaceCapacity
import com.next.space.cflow.message.model.GroupInvited
import com.next.space.cflow.message.model.LimitTimeActivity
import com.next.space.cflow.message.model.Location
import com.next.space.cflow.message.model.MessageEditVO
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.model.PageSubscribe
import com.next.space.cflow.message.model.Reminder
import com.next.space.cflow.message.model.SpacePlanExpiration
import com.next.space.cflow.message.model.StrategyGuide
import com.next.space.cflow.message.model.Template
import com.next.space.cflow.message.model.Universal
import com.next.space.cflow.message.model.Unknown
import com.next.space.cflow.message.model.UserInvited
import com.next.space.cflow.message.model.UserMentioned
import com.next.space.cflow.message.provider.model.MessageChannel
import com.next.space.cflow.message.provider.model.MessageType
import com.next.space.cflow.message.provider.model.valueOfOrNull
import com.next.space.cflow.message.provider.model.SPACE_EXPIRATION_TYPES
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import com.zenrorel.speed.collections.toMutableListOrCast
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import retrofit2.CacheType
import kotlin.text.Regex
import com.next.space.block.model.UserDTO
import com.next.space.block.model.push.MsgDTO_
import com.next.space.block.model.push.MsgReadReqDTO
import com.next.space.block.model.push.MsgRecordDTO
import com.next.space.block.model.push.UnreadDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.message.api.MessageApiService
import com.zenrorel.arch.apiService
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * matchEntire must match the whole string, so "collectionProperties.p1" yields group 1 = "p1",
 * while a value without that prefix yields no match and so no property name.
 */
private val PROPERTY_REGEX = Regex("""collectionProperties\.(.+)""")

/**
 * The notifications of the message centre: fetched a page at a time from the server, kept in the
 * login user's local store (MsgDTO) so a list can show them before the network answers, and
 * marked read. unread counts are asked from the server again whenever something was read.
 */
object MessageRepository {
    // Serves as both the server page size and the limit of local queries; a fetched page holding
    // fewer than this many notifications ends paging.
    private const val PAGE_SIZE = 20

    /**
     * Emits after notifications were stored or marked read locally.
     */
    private val messagesChanged = PublishSubject.create<Unit>().toSerialized()

    /**
     * Emits after something was marked read, so unread counts are fetched again. Serialized: two
     * reads can answer at once on OkHttp's threads, and switchMap fed from both at once keeps
     * neither count.
     */
    private val unreadChanged = PublishSubject.create<Unit>().toSerialized()

    // Returns null when BlockRepository has no box, and every caller then returns an empty result
    // or does nothing.
    private fun msgBox(): Box<MsgDTO>? =
        BlockRepository.getBoxSync()?.store?.boxFor(MsgDTO::class.java)

    /**
     * The stored notifications of a channel in a space, newest first; archived null means both
     * archived and not.
     */
    private fun queryLocal(spaceId: String, channel: MessageChannel, archived: Boolean?, limit: Long): List<MsgDTO> {
        // Without a store, callers see an empty list rather than an error.
        val box = msgBox() ?: return emptyList()
        val builder = box.query()
            .equal(MsgDTO_.spaceId, spaceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .equal(MsgDTO_.channel, channel.value, QueryBuilder.StringOrder.CASE_SENSITIVE)
        // A null archived adds no condition, so rows in both states match.
        if (archived != null) {
            builder.equal(MsgDTO_.archived, archived)
        }
        // find(0, limit) returns at most limit rows starting from the newest, and use closes the
        // query after reading.
        return builder.orderDesc(MsgDTO_.createdAt).build().use { it.find(0, limit) }
    }

    /**
     * Stores a fetched page: the notifications, their users, and the blocks and discussions they
     * point at that are not stored yet (a stored block may hold newer local edits).
     */
    private fun saveRecord(record: MsgRecordDTO) {
        // Without a store nothing is saved and messagesChanged is not emitted, so local observers
        // are not re-queried.
        val box = msgBox() ?: return
        // Users are saved fire-and-forget, and onErrorComplete drops any failure so it cannot
        // break the page fetch.
        record.notifications?.values?.let { box.put(it) }
        record.users?.values?.let { users: Collection<UserDTO> ->
            UserProvider.getInstance().putUsers(users).onErrorComplete().subscribe()
        }
        val blockBox = box.store.boxFor(BlockDTO::class.java)
        // Both derive their local id from uuid, so a put replaces the stored copy of the same one.
        record.blocks?.values?.filter { it.uuid != null && blockBox.getSafe(it._id) == null }
            ?.let { blockBox.put(it) }
        // Unlike blocks, discussions are put even when a copy is already stored, so the server
        // copy replaces it.
        record.discussions?.values?.filter { it.uuid != null }
            ?.let { box.store.boxFor(DiscussionDTO::class.java).put(it) }
        // Stored under the hash of their uuid, where toMessageVOSync looks a comment's activity up.
        record.activities?.values?.filter { it.uuid != null }?.onEach { it.id = it.uuid!!.toMurmurHash() }
            ?.let { box.store.boxFor(PageActivityDTO::class.java).put(it) }
        // Emits even for an empty page, so every observeMessagesChanges stream queries the store
        // again.
        messagesChanged.onNext(Unit)
    }

    /**
     * A paged source of the notifications of channel in spaceId (archived null for both).
     */
    fun getPagingMessagesInLocal(spaceId: String, channel: MessageChannel, archived: Boolean?): PagingMsgSource =
        PagingMsgSource(spaceId, channel, archived)

    /**
     * Pages of notifications, newest first. preview() gives the stored first page without going
     * to the server; next() fetches the page after those loaded so far, refreshNext() starts over
     * from the newest.
     */
    class PagingMsgSource internal constructor(
        private val spaceId: String,
        private val channel: MessageChannel,
        private val archived: Boolean?,
    ) {
        /**
         * How many notifications the pages fetched so far held.
         */
        @Volatile
        var loadedCount: Long = 0L
            // Only next() and refreshNext() change this value; preview() leaves it alone.
            private set

        /**
         * False once a page came back shorter than a full page.
         */
        @Volatile
        var hasMore: Boolean = true
            // An empty page also sets this to false, because 0 is below PAGE_SIZE.
            private set

        // The paging cursor: the createdAt of the oldest notification seen so far. Null asks the
        // server for the newest page.
        @Volatile
        private var oldestCreatedAt: Long? = null

        // Reads the store only. It sends no request and moves neither the cursor nor the counters.
        fun preview(): Observable<List<MsgDTO>> = Observable.fromCallable {
            queryLocal(spaceId, channel, archived, PAGE_SIZE.toLong())
        }.subscribeOn(Schedulers.io())

        // defer makes the reset run at each subscription rather than when the Observable is built,
        // so resubscribing always starts again from the newest page.
        fun refreshNext(): Observable<List<MsgDTO>> = Observable.defer {
            oldestCreatedAt = null
            loadedCount = 0L
            hasMore = true
            next()
        }

        // The cursor and hasMore are read at subscription time. Calls must be sequential: a second
        // next() subscribed before the first one answers sends the same cursor and fetches the
        // same page again.
        fun next(): Observable<List<MsgDTO>> = Observable.defer {
            // After the last page, further calls emit an empty list without any network request.
            if (!hasMore) return@defer Observable.just(emptyList<MsgDTO>())
            apiService(MessageApiService::class.java)
                .getNotifications(spaceId, channel.value, archived, oldestCreatedAt, PAGE_SIZE)
                .map(HttpResultFunction())
                .map { record ->
                    saveRecord(record)
                    // The notifications arrive as map values, whose order is not relied on, so
                    // they are sorted here; a missing createdAt counts as 0 and sorts last.
                    val page = record.notifications?.values.orEmpty()
                        .sortedByDescending { it.createdAt ?: 0L }
                    // For example, if the oldest item of a page has createdAt 1000, the next
                    // request passes 1000. If that item has no createdAt, the cursor keeps its
                    // previous value.
                    page.lastOrNull()?.createdAt?.let { oldestCreatedAt = it }
                    loadedCount += page.size
                    // Example: a page of 20 keeps hasMore true, while a page of 7 sets it false
                    // and later next() calls stop.
                    hasMore = page.size >= PAGE_SIZE
                    page
                }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * The stored notifications of channel in spaceId, emitted now and again whenever notifications
     * are stored or read; with refresh, the newest page is fetched from the server as well.
     */
    fun observeMessagesChanges(
        spaceId: String,
        channel: MessageChannel,
        archived: Boolean?,
        refresh: Boolean,
    ): Observable<List<MsgDTO>> {
        // startWithItem gives a new subscriber the stored list at once. observeOn moves each query
        // to the io scheduler, because the subject emits on whichever thread called onNext.
        val local = messagesChanged.startWithItem(Unit)
            .observeOn(Schedulers.io())
            .map { queryLocal(spaceId, channel, archived, PAGE_SIZE.toLong()) }
        // Without refresh, only the store is watched and no request is made.
        if (!refresh) return local
        // The fetched page itself is not emitted. saveRecord emits messagesChanged, and the local
        // branch re-queries in response. A fetch error is swallowed, so the local list keeps
        // working offline. A fresh source is used, so the cursor always starts at the newest page.
        val remote = getPagingMessagesInLocal(spaceId, channel, archived).refreshNext()
            .ignoreElements()
            .onErrorComplete()
            .toObservable<List<MsgDTO>>()
        // The merged stream does not complete on its own, because the local branch follows a
        // subject that is never completed.
        return Observable.merge(local, remote)
    }

    /**
     * Marks one notification read on the server, then locally.
     */
    fun markRead(spaceId: String, channel: MessageChannel?, notificationId: String): Observable<Boolean> {
        // A null channel is sent as null, and no timestamp is sent, so the request names one
        // notification by id.
        return apiService(MessageApiService::class.java)
            .markRead(MsgReadReqDTO(spaceId, null, channel?.value, notificationId))
            .map(HttpResultFunction())
            .doOnNext { succeed ->
                if (succeed) {
                    // The row is found by uuid. If none is stored, an empty list is put and
                    // nothing changes, but the events below still fire.
                    msgBox()?.let { box ->
                        box.query()
                            .equal(MsgDTO_.uuid, notificationId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .build().use { it.find() }
                            .onEach { it.read = true }
                            .let { box.put(it) }
                    }
                    // Emitted after the local write, so the reloaded lists already show the row as
                    // read; unreadChanged makes observeUnread fetch counts again.
                    messagesChanged.onNext(Unit)
                    unreadChanged.onNext(Unit)
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Marks read every notification of channel in spaceId received until now (of the given
     * archived state locally). Runs by itself; a failure is only logged.
     */
    fun markRead(spaceId: String, channel: MessageChannel, archived: Boolean) {
        // This one timestamp is sent to the server and also bounds the local update, so
        // notifications stored after this moment stay unread locally.
        val timestamp = System.currentTimeMillis()
        apiService(MessageApiService::class.java)
            .markRead(MsgReadReqDTO(spaceId, timestamp, channel.value, null))
            .map(HttpResultFunction())
            .subscribeOn(Schedulers.io())
            .subscribe({ succeed ->
                if (!succeed) return@subscribe
                // Unlike queryLocal, this query always filters on the archived flag. A row with no
                // createdAt counts as 0, so it is marked read; rows already read are left out of
                // the put.
                msgBox()?.let { box ->
                    box.query()
                        .equal(MsgDTO_.spaceId, spaceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(MsgDTO_.channel, channel.value, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(MsgDTO_.archived, archived)
                        .build().use { it.find() }
                        .filter { (it.createdAt ?: 0L) <= timestamp && it.read != true }
                        .onEach { it.read = true }
                        .let { box.put(it) }
                }
                messagesChanged.onNext(Unit)
                unreadChanged.onNext(Unit)
            }, { e ->
                enqueueLog(LogLevel.E, "MessageRepository-markRead", "" + e)
            })
    }

    /**
     * Unread counts, fetched now and again after anything was marked read. With spaceId null every
     * space is asked for; otherwise only spaceId's counts are kept.
     */
    fun observeUnread(spaceId: String?): Observable<List<UnreadDTO>> {
        // startWithItem triggers the first fetch on subscribe. switchMap drops a request still in
        // flight when a newer read arrives, so only the latest counts are emitted. onErrorComplete
        // sits inside, so a failed fetch ends only that round and the outer stream keeps
        // listening.
        return unreadChanged.startWithItem(Unit)
            .switchMap {
                apiService(MessageApiService::class.java)
                    .getUnread(spaceId)
                    .map(HttpResultFunction(emptyList()))
                    .map { list -> if (spaceId == null) list else list.filter { it.spaceId == spaceId } }
                    .onErrorComplete()
            }
            .subscribeOn(Schedulers.io())
    }
}

/**
 * Edits are resolved only when the notification's space is known to voHelper. Otherwise an empty
 * edit list is used, and such a notification gets no author from edits.
 */
fun MsgDTO.toMessageVO(
    voHelper: MessageVOHelper,
    box: Box<*>
): Observable<MessageVO> {
    // A null spaceId, or one missing from workspaceHelper, gives null.
    val workspace = spaceId?.let {
        voHelper.workspaceHelper[it]
    }
    return (workspace?.let { workspace ->
        edits.orEmpty().map { it.toMessageEditVO(workspace, voHelper, this) }.toTypedArray()
            .let {
                // concatArrayEagerDelayError subscribes to all edit sources at once but keeps
                // their order in the list. An error is held until the others finish, then fails
                // the whole list.
                Observable.concatArrayEagerDelayError(*it).toList().toObservable()
            }
    } ?: Observable.just(emptyList())).mapOptionalX {
        // The MessageVO, or null when building it failed, is wrapped in OptionalX for
        // mapOptionalX.
        OptionalX.of(toMessageVOSync(voHelper, box, it))
    }
}

/**
 * Assembles a MessageVO from stored fields and already-built edits. When a field is missing it
 * uses a default: uuid becomes "", type becomes UNKNOWN, createdAt becomes 0, read becomes true
 * (so an unknown state shows as read) and archived becomes false. The author is the first edit's
 * author. The location block comes from navigableBlockId when it resolves, otherwise from the
 * first edit's subscriptionBlock (PageSubscribe) or sharingBlock (FromCommit).
 */
fun MsgDTO.toMessageVOSync(
    voHelper: MessageVOHelper,
    box: Box<*>,
    edits: List<MessageEditVO>?
): MessageVO? {

    // Any exception while building makes the function log it and return null, so a single bad
    // notification does not fail the caller's stream.
    try {
        val workspace = spaceId?.let {
            voHelper.workspaceHelper[it]
        }
        val messageVO = MessageVO(
            uuid ?: "",
            edits?.firstOrNull()?.author,
            MessageType.valueOfOrNull(type) ?: MessageType.UNKNOWN,
            createdAt ?: 0,
            read ?: true,
            archived ?: false,
            edits,
            Location(
                navigableBlockId?.let { voHelper.blockHelper[it] } ?: (edits?.firstOrNull()
                    ?.let { it as? PageSubscribe })
                    ?.subscriptionBlock ?: (edits?.firstOrNull()
                    ?.let { it as? FromCommit })?.sharingBlock,
                navigableBlockId?.let { voHelper.pathHelper[it] }
            ),
            workspace
        )
        // Only comment notifications get a dynamicVo, and only when their activity has been
        // stored.
        if (messageVO.type == MessageType.COMMENTED) {
            if (!activityId.isNullOrEmpty()) {
                // The activity is looked up by the murmur hash of activityId, the same key
                // saveRecord gives activities when storing them.
                val dto = box.store.boxFor(PageActivityDTO::class.java).getSafe(activityId!!.toMurmurHash());
                if (dto != null) {
                    messageVO.dynamicVo = DynamicVO().apply {
                        // Authors are gathered from every edit and resolved with blocking user
                        // lookups. Authors that cannot be resolved are dropped, and duplicates are
                        // removed by uuid.
                        val users = dto.edits?.flatMap { it.authors ?: mutableListOf() }
                            ?.mapNotNull {
                                UserProvider.getInstance().getUserBlocking(it)
                            }?.distinctBy { it.uuid }?.toMutableListOrCast()
                        this.users = users
                        this.dynamic = dto;
                        // The activity's parent block is looked up by the murmur hash of parentId;
                        // when it is not stored, navigableBlock is null.
                        var blockDTO = box.store.boxFor(BlockDTO::class.java)
                            .getSafe((dto.parentId ?: "").toMurmurHash());
                        this.navigableBlock = blockDTO;
                        val changeItems = mutableListOf<DynamicVO.ChangeItemVO>()
                        val discussDao = box.store.boxFor(DiscussionDTO::class.java)
                        // Block refs and user mentions in the current, after and before text get
                        // their resolved entity as memoryTag before parsing, so the change text built
                        // below can show titles and names.
                        dto.edits?.forEach {
                            // The current, after and before texts are handled alike. A block ref
                            // whose block is not cached keeps its old memoryTag, while a user
                            // mention always gets the lookup result, which may be null.
                            if (it.commentData!=null) {
                                it.commentData?.apply {
                                    current?.apply {
                                        text?.forEach{
                                            if(it.type?.isBlockRef() == true){
                                                val blockDto=BlockDbCache.getBlockDbCache(it.uuid.orEmpty())
                                                if(blockDto!=null){
                                                    it.memoryTag = InlineRefBlockEntity(blockDto,blockDto.getDisplayTitle())
                                                }
                                            }else if(it.type==TextType.USER){
                                                it.memoryTag = UserProvider.getInstance().getUserBlocking(it.uuid.orEmpty())
                                            }
                                        }
                                    }
                                    after?.apply {
                                        text?.forEach{
                                            if(it.type?.isBlockRef() == true){
                                                val blockDto=BlockDbCache.getBlockDbCache(it.uuid.orEmpty())
                                                if(blockDto!=null){
                                                    it.memoryTag = InlineRefBlockEntity(blockDto,blockDto.getDisplayTitle())
                                                }
                                            }else if(it.type==TextType.USER){
                                                it.memoryTag = UserProvider.getInstance().getUserBlocking(it.uuid.orEmpty())
                                            }
                                        }
                                    }
                                    before?.apply {
                                        text?.forEach{
                                            if(it.type?.isBlockRef() == true){
                                                val blockDto=BlockDbCache.getBlockDbCache(it.uuid.orEmpty())
                                                if(blockDto!=null){
                                                    it.memoryTag = InlineRefBlockEntity(blockDto,blockDto.getDisplayTitle())
                                                }
                                            }else if(it.type==TextType.USER){
                                                it.memoryTag = UserProvider.getInstance().getUserBlocking(it.uuid.orEmpty())
                                            }
                                        }
                                    }
                                }
                            }
                            // Each comment edit adds at most one change item, and edits of any
                            // other type add nothing.
                            when (it.type) {
                                PageActivityEditType.COMMENT_CREATED -> {
                                    it.commentData?.current?.let { current ->
                                        changeItems.add(
                                            DynamicVO.ChangeItemVO().apply {
                                                // All three comment branches set this same itemType.
                                                itemType = 50000
                                                // For a new comment, the whole current text becomes
                                                // the change text, with no diff.
                                                changedText =
                                                    StringDiffUtils.segmentToString(
                                                        current.text
                                                    )
                                                commentUserName =
                                                    UserProvider.getInstance()
                                                        .getUserBlocking(current.createdBy.orEmpty())?.displayName?.name
                                                // apply runs before add, so a size of 0 means this
                                                // is the first item; only the first item gets a
                                                // discussion. An empty discussionId gives null.
                                                if (changeItems.size == 0) {
                                                    discussionDTO = it.discussionId?.let {
                                                        if (it.isEmpty().not()) discussDao.getSafe(
                                                            it.toMurmurHash()
                                                        ) else null
                                                    }
                                                }
                                                // The span styling is applied to changedText after
                                                // the text has been built.
                                                CommentParse.changeUserSpanStyle(changedText)
                                            }
                                        )
                                    }
                                }
                                // An edit needs both versions; if either one is missing, that edit
                                // adds no item.
                                PageActivityEditType.COMMENT_CHANGED -> {
                                    val before = it.commentData?.before
                                    val after = it.commentData?.after
                                    if (null != before && null != after) {
                                        changeItems.add(
                                            DynamicVO.ChangeItemVO().apply {
                                                itemType = 50000
                                                // The change text is a diff from before to after,
                                                // and the commenter's name is taken from
                                                // before.createdBy.
                                                changedText =
                                                    StringDiffUtils.diffToString(
                                                        before.text, after.text
                                                    )
                                                commentUserName =
                                                    UserProvider.getInstance()
                                                        .getUserBlocking(before.createdBy.orEmpty())?.displayName?.name
                                                if (changeItems.size == 0) {
                                                    discussionDTO = it.discussionId?.let {
                                                        if (it.isEmpty().not()) discussDao.getSafe(
                                                            it.toMurmurHash()
                                                        ) else null
                                                    }
                                                }
                                                CommentParse.changeUserSpanStyle(changedText)
                                            }
                                        )
                                    }
                                }
                                // A deleted comment is shown as a diff from its current text to
                                // empty text.
                                PageActivityEditType.COMMENT_DELETED -> {
                                    it.commentData?.current?.let { current ->
                                        changeItems.add(
                                            DynamicVO.ChangeItemVO().apply {
                                                itemType = 50000
                                                changedText =
                                                    StringDiffUtils.diffToString(
                                                        current.text,
                                                        emptyList()
                                                    )
                                                commentUserName =
                                                    UserProvider.getInstance()
                                                        .getUserBlocking(current.createdBy.orEmpty())?.displayName?.name
                                                if (changeItems.size == 0) {
                                                    discussionDTO = it.discussionId?.let {
                                                        if (it.isEmpty().not()) discussDao.getSafe(
                                                            it.toMurmurHash()
                                                        ) else null
                                                    }
                                                }
                                                CommentParse.changeUserSpanStyle(changedText)
                                            }
                                        )
                                    }
                                }
                                else -> {}
                            }
                        }
                        // The list is set even when it is empty, for example when an activity
                        // holds no comment edits.
                        this.changedItem = changeItems
                    }
                }
            }
        }
        return messageVO
    } catch (e: Exception) {
        // The log tag joins the file name and method name from stack frame 2 of the current
        // thread.
        enqueueLog(
            LogLevel.E,
            "${Thread.currentThread().stackTrace.get(2).fileName}-${
                Thread.currentThread()
                    .stackTrace.get(2).methodName
            }",
            "" + e
        )
        return null;
    }
}


/**
 * Builds one edit view per MessageType. Branches that need lookups, such as table properties,
 * workspace plans, capacity or task state, return their own Observable. Every other branch
 * produces a value that the trailing toObservable() wraps into a single-item Observable.
 */
fun MsgEditsData.toMessageEditVO(
    workspace: BlockDTO,
    voHelper: MessageVOHelper,
    msgDTO: MsgDTO
): Observable<MessageEditVO> {
    // author comes from the userHelper map and is null when authorId is missing or unknown.
    var author = authorId?.let { voHelper.userHelper[it] }
    // These are lambdas, so the permission group and the invited user are looked up only in the
    // branches that call them.
    val invitePermissionGroup = { workspace.permissionGroups?.firstOrNull { it.id == invitedPermissionGroupId } }
    val inviteUser = { invitedUserId?.let { voHelper.userHelper[it] } }
    // A type that valueOfOrNull does not recognise gives null, which falls to the else branch.
    val messageType = MessageType.valueOfOrNull(type)
    return when (messageType) {
        MessageType.GROUP_INVITED -> {
            // parentTable decides the view: "block" gives an invitation to a block, "space" gives
            // being added to a group, and any other value gives Unknown.
            when (msgDTO.parentTable) {
                "block" -> GroupInvited(
                    author,
                    invitePermissionGroup()
                )
                "space" -> AddedToGroup(
                    author,
                    inviteUser(),
                    invitePermissionGroup()
                )
                else -> Unknown(author)
            }
        }
        MessageType.USER_INVITED -> {
            when (msgDTO.parentTable) {
                "block" -> {
                    UserInvited(
                        author,
                        inviteUser()
                    )
                }
                "space" -> {
                    AddedToGroup(
                        author,
                        inviteUser(),
                        invitePermissionGroup()
                    )
                }
                else -> Unknown(author)
            }
        }
        // Both types share one view built from the sharing block.
        MessageType.FORM_COMMIT, MessageType.PUBLISH_PAGE -> {
            FromCommit(
                author,
                sharingBlockId?.let { voHelper.blockHelper[it] }
            )
        }
        MessageType.PAGE_SUBSCRIBE -> {
            PageSubscribe(
                author,
                sharingBlockId?.let { voHelper.blockHelper[it] }
            )
        }
        // A property of "segments", or one without the collectionProperties prefix, gives no
        // property name. For example, "collectionProperties.p1" gives "p1".
        MessageType.USER_MENTIONED -> {
            val block = mentionedBlockId?.let { voHelper.blockHelper[it] }
            val propertyName = mentionedProperty?.let {
                if (it != "segments") {
                    PROPERTY_REGEX.matchEntire(it)?.groups?.get(1)?.value
                } else {
                    null
                }
            }
            return if (block != null && propertyName != null) {
                // Once the block's table properties are listed, the one whose key matches is used.
                // If none matches, an empty placeholder under the block's parent stands in, so the
                // view always gets a property.
                tablePropertyToList(null, block).map {
                    UserMentioned(
                        author,
                        block,
                        it.firstOrNull { it.key == propertyName } ?: TableProperty(
                            "",
                            true,
                            CollectionSchemaDTO(),
                            arrayListOf(),
                            parentId = block.parentId ?: ""
                        ),
                        mentionedUserId?.let { voHelper.userHelper[it] }
                    )
                }
            } else {
                // If the block or the property name is missing, the mention is emitted with a null
                // property.
                Observable.just(
                    UserMentioned(
                        author,
                        block,
                        null,
                        mentionedUserId?.let { voHelper.userHelper[it] }
                    )
                )
            }
        }
        // Works like a mention, except that an unmatched property stays null and no placeholder is
        // used.
        MessageType.REMINDER -> {
            val block = reminderBlockId?.let { voHelper.blockHelper[it] }
            val propertyName = reminderProperty?.let {
                if (it != "segments") {
                    PROPERTY_REGEX.matchEntire(it)?.groups?.get(1)?.value
                } else {
                    null
                }
            }
            return if (block != null && propertyName != null) {
                tablePropertyToList(null, block).map {
                    Reminder(
                        author,
                        block,
                        it.firstOrNull { it.key == propertyName },
                    )
                }
            } else {
                Observable.just(
                    Reminder(
                        author,
                        block,
                        null
                    )
                )
            }
        }
        in MessageType.SPACE_EXPIRATION_TYPES -> {
            // The current plan is the one matching the workspace's planType, and the target plan
            // is the one matching downgradeSpaceType. Either is null when no plan matches.
            return UserProvider.getInstance().getWorkspacePlans(CacheType.ifCache)
                .map {
                    SpacePlanExpiration(
                        it.firstOrNull { it.planType == workspace.planType },
                        it.firstOrNull { it.planType == downgradeSpaceType },
                        expireDays,
                        messageType!!
                    )
                }
        }
        MessageType.WECHAT_CLIP_FAILED -> {
            ClipFailed()
        }
        // The edit's own content and jumpUrl are copied onto the view.
        MessageType.LIMIT_TIME_ACTIVITY -> {
            LimitTimeActivity(
                author
            ).apply {
                this.content = this@toMessageEditVO.content
                this.jumpUrl = this@toMessageEditVO.jumpUrl
            }
        }

        MessageType.GIVE_SPACE_CAPACITY -> {
            // When no plan matches, getSpaceType emits nothing, and defaultIfEmpty supplies a view
            // with a null plan. The cast makes the stream type match this function's return type.
            return getSpaceType(workspace).map {
                GiveSpaceCapacity(
                    it
                )
            }.defaultIfEmpty(
                GiveSpaceCapacity(null)
            ).map {
                it as MessageEditVO
            }
        }
        MessageType.WECHAT_CLIP_ERROR -> {
            // zip waits for both the task state and the workspace capacity; the task state is
            // taken as true when the first source emits nothing. The plan is resolved after that,
            // with a null plan when none matches.
            return Observable.zip(
                EditorProvider.getInstance()
                    .checkUserTaskComplete().defaultIfEmpty(true),
                UserProvider.getInstance().getWorkspaceCapacity(workspace.uuid.orEmpty()),
                BiFunction<Boolean, WorkspaceCapacity, Pair<Boolean, WorkspaceCapacity>> { complete, capacity ->
                    Pair(complete, capacity)
                }
            ).flatMap {
                getSpaceType(workspace).map { bean ->
                    ClipError(bean, it.first, it.second.maxCapacity)
                }.defaultIfEmpty(
                    ClipError(null, it.first, it.second.maxCapacity)
                )
            }
        }
        MessageType.UNIVERSAL -> {
            Universal(content, jumpUrl, icon, action)
        }
        MessageType.TEMPLATE -> {
            Template(author, template, action)
        }
        // On the strategy guides channel, these types show a guide when its properties are present
        // and Unknown when they are not; on any other channel they show a universal message.
        MessageType.NORMAL, MessageType.COMMON_WITH_MOBILE_PUSH -> {
            if (msgDTO.channel == MessageChannel.STRATEGY_GUIDES.value) {
                strategyGuidesProperty?.let {
                    StrategyGuide(
                        it.title,
                        it.description,
                        it.banner,
                        it.jumpUrl
                    )
                } ?: Unknown(author)
            } else {
                Universal(content, jumpUrl, icon, action)
            }
        }

        else -> {
            // Unknown or unlisted types still show a guide on the strategy guides channel,
            // provided its properties are present.
            if (msgDTO.channel == MessageChannel.STRATEGY_GUIDES.value) {
                strategyGuidesProperty?.let {
                    StrategyGuide(
                        it.title,
                        it.description,
                        it.banner,
                        it.jumpUrl
                    )
                } ?: Unknown(author)
            } else {
                Unknown(author)
            }
        }
    }.toObservable()
}

/**
 * Emits the workspace plan whose planType matches the workspace's. Callers add defaultIfEmpty for
 * the case where nothing is emitted.
 */
private fun getSpaceType(workspace: BlockDTO): Observable<PlanDetails>  {
    return UserProvider.getInstance().getWorkspacePlans(CacheType.ifCache).mapOptionalX {
        OptionalX.of(it.firstOrNull { it.planType == workspace.planType })
    }
}
