/*
 * Manages workspace data for the logged-in user: it opens that user's ObjectBox block store, reads
 * and observes workspace blocks as RxJava Observables, and sends workspace changes to the server,
 * either through API services or as operation transactions saved by EditorProvider. Most read
 * paths start at getBox(), which turns the login user id into an opened Box on the io scheduler.
 * When no user is logged in, getBox() completes without emitting, so dependent pipelines finish
 * silently. A volatile cached selection lets select and getSelectedSync answer without a database
 * query, and init() must run first so login changes reach the selection subscriber.
 */
package com.next.space.cflow.user.repo

import android.project.com.editor_provider.EditorProvider
import android.text.TextUtils
import com.google.gson.JsonElement
import com.next.space.block.model.Alignment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.next.space.block.model.FontFormat
import com.next.space.block.model.IconDTO
import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.SpaceSettingDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.model.ActivationCodeDTO
import com.next.space.cflow.user.model.AddGuestToMemberReqDTO
import com.next.space.cflow.user.model.AddMembers
import com.next.space.cflow.user.model.CheckDomainReq
import com.next.space.cflow.user.model.DeleteGuestReqDTO
import com.next.space.cflow.user.model.SpaceAiMembers
import com.next.space.cflow.user.model.WorkspaceCreateReq
import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.TeamCreateOptions
import com.zenrorel.arch.apiService
import com.zenrorel.objectbox.buildSingle
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.Pair
import kotlin.Triple
import retrofit2.CacheType

object WorkspaceRepository : WorkspaceDataSource {

    /**
     * Keyed by plan type. A ConcurrentHashMap allows reads and writes from different Rx threads
     * without extra locking.
     */
    internal val maxPeoples = ConcurrentHashMap<PlanType, Int>()
    /**
     * Starts as the disposable of an empty stream, which completes at once, so the field is never
     * uninitialised and can be disposed or replaced without null checks.
     */
    internal var dis: Disposable = Observable.empty<Box<BlockDTO>>().subscribe()
    /**
     * Each call adds another subscription to login changes, so this should run once; the returned
     * Disposable is not stored here.
     */
    fun init() {
        UserProvider.instance.observeLoginUserChanges()
            .mapOptionalX { it }
            .subscribe(WorkspaceRepositorySelectedWorkspaceSubscriber)
    }

    /**
     * Runs on the caller's thread. The user id is the argument if given, otherwise UserProvider's
     * loginUserIdBlock; if both are null it returns null. The store name is per user, so user "u1"
     * maps to "u1_block_table_v23". The options turn off ObjectBox thread-local readers, allow 3
     * query attempts and cap concurrent readers at 512.
     */
    fun getBoxSync(userIdOrNull: String? = null): Box<BlockDTO>? {
        val userId = userIdOrNull ?: UserProvider.instance.loginUserIdBlock
        ?: return null
        val store = MyObjectBox.builder()
            .noReaderThreadLocals()
            .queryAttempts(3)
            .maxReaders(512)
            .buildSingle("%s_block_table_v23".format(userId), true)
        AnrDiagnostics.watchStore(store, "block")
        return store.boxFor(BlockDTO::class.java)
    }

    /**
     * loginUserId is a stream. Without waitLogin, an empty stream means the result completes with
     * no Box. With waitLogin, an empty stream falls back to the first user uuid from later login
     * changes, so subscribers wait for a login instead.
     */
    fun getBox(waitLogin: Boolean = false): Observable<Box<BlockDTO>> {
        var loginUserId = UserProvider.instance.loginUserId
        if (waitLogin) {
            val afterLogin = UserProvider.instance.observeLoginUserChanges()
                .mapOptionalX { it }
                .map(WorkspaceRepositoryUserUuidMapper)
                .take(1)
            loginUserId = loginUserId.switchIfEmpty(afterLogin)
        }
        return loginUserId.map(WorkspaceRepositoryBlockBoxOpener).subscribeOn(Schedulers.io())
    }

    /**
     * Volatile so that a write on one Rx thread is seen by select and getSelectedSync on other
     * threads.
     */
    @Volatile
    internal var currentSelectedWorkspace: BlockDTO? = null

    /**
     * A null or empty id returns an empty stream before the box is opened. Callers such as
     * updateClipperPage then complete without saving anything.
     */
    fun getSpaceViewBySpaceId(spaceId: String?): Observable<SpaceViewDTO> {
        if (spaceId.isNullOrEmpty()) {
            return Observable.empty()
        }
        return getBox().flatMap(WorkspaceRepositorySpaceViewFinder(spaceId))
    }

    /**
     * defer postpones the name check and any login-info request until subscription. A blank name
     * is replaced with a default built from the user's display name, and planType goes into both
     * the request sender and the tracker.
     */
    override fun create(name: String?, planType: PlanType): Observable<WorkspaceCreateResp> {
        return Observable.defer {
            // TextUtils.isEmpty is true for both null and "", so the !! is only reached with a
            // non-null name.
            if (!TextUtils.isEmpty(name)) Observable.just(name!!) else UserRepository.getLoginInfo()
                .map(WorkspaceRepositoryUserDisplayNameMapper)
                .map(WorkspaceRepositoryDefaultNameBuilder)
        }.flatMap(WorkspaceRepositoryCreateRequestSender(planType))
            .doOnNext(WorkspaceRepositoryPlanTypeChoiceTracker(planType))
    }

    /**
     * With no login id, an empty string is sent as the id. The response passes through
     * HttpResultFunction before the created-workspace step, and tracking runs only when a value is
     * emitted.
     */
    override fun create(request: WorkspaceCreateReq): Observable<WorkspaceCreateResp> {
        return apiService<WorkSpaceApiService>().create(
            UserRepository.getLoginId() ?: "", request
        ).map(
            HttpResultFunction()
        ).flatMap(
            WorkspaceRepositoryCreatedWorkspaceInitializer
        ).doOnNext(WorkspaceRepositoryCreateRequestTracker(request))
    }

    /**
     * Loads the local workspace blocks from the box, then hands them to the sorting step.
     */
    override fun getAll(): Observable<List<BlockDTO>> {
        return getBox().map(WorkspaceRepositoryLocalWorkspacesLoader).flatMap(
            WorkspaceRepositorySortedWorkspacesLoader
        )
    }

    /**
     * The order comes from the login user's spaceViews uuid list. Uuids with no matching view are
     * dropped. For example, uuids [a, b, c] with views for c and a only give the order [a, c].
     * Missing login info gives an empty order list to the comparator.
     */
    internal fun sortByWorkspaceViews(
        spaces: List<BlockDTO>,
        spaceViews: List<SpaceViewDTO>
    ): List<BlockDTO> {
        val uuids = UserRepository.getLoginInfoBlocking()?.spaceViews ?: emptyList()
        val spaceViewsSorted = uuids.map { spaceViewUUID ->
            spaceViews.firstOrNull {
                it.uuid == spaceViewUUID
            }
        }.filterNotNull()
        return spaces.sortedWith(WorkspaceRepositorySpaceViewOrderComparator(spaceViewsSorted))
    }

    /**
     * Completes empty when there is no login, because getBox() does.
     */
    fun getWorkspace(spaceId: String): Observable<BlockDTO> {
        return getBox().flatMap(WorkspaceRepositoryWorkspaceFinder(spaceId))
    }

    /**
     * Synchronous query on the given box that matches both the WorkSpace type and an exact,
     * case-sensitive spaceId. It returns null when nothing matches and the first result when
     * several match.
     */
    fun getWorkspaceSync(box: Box<BlockDTO>, spaceId: String): BlockDTO? {
        return box.query().equal(BlockDTO_.type, BlockType.WorkSpace.value).equal(
                BlockDTO_.spaceId,
                spaceId,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            ).build().find().firstOrNull()
    }

    internal fun syncAllToLocal(): Observable<RecordInfoDTO> {
        return UserRepository.syncUserRoot()
    }

    /**
     * The name may be null and is passed unchanged to the save builder.
     */
    override fun update(id: String, name: String?): Observable<Boolean> {
        return getBox().map(WorkspaceRepositoryUpdateBlockLoader(id))
            .map(WorkspaceRepositoryRenameSaveBuilder(name))
            .flatMap(WorkspaceRepositoryRenameSaver)
    }

    /**
     * Short-circuits only when the id is non-empty and equals the cached workspace's uuid. An
     * empty id always goes through getAll().
     */
    override fun select(id: String): Observable<BlockDTO> {
        val current = currentSelectedWorkspace
        if (current is BlockDTO) {
            if (id.isNotEmpty() && id == current.uuid) {
                return Observable.just(current)
            }
        }
        //保存一份日志
        val stack = Thread.currentThread().stackTrace[2]
        // The log tag is made from a stack frame's file and method names, and the message is
        // queued only if saveLogForTag accepts that tag.
        val tag = "${stack.fileName}-${stack.methodName}"
        if (saveLogForTag(tag)) {
            "select space: $id".toString().also { cflowMsg ->
                enqueueLog(LogLevel.D, tag, cflowMsg)
            }
        }
        return getAll().flatMap(WorkspaceRepositorySelectedWorkspaceSwitcher(id))
    }

    /**
     * Unlike getSelectedSync this queries the box. Errors are routed to
     * WorkspaceRepositorySelectedErrorToEmpty instead of reaching the subscriber.
     */
    override fun getSelected(): Observable<BlockDTO> {
        return getBox().map(WorkspaceRepositorySelectedWorkspaceQuery)
            .onErrorResumeNext(WorkspaceRepositorySelectedErrorToEmpty)
    }

    /**
     * Returns only the cached field without touching the database, so it is null until that field
     * has been set.
     */
    override fun getSelectedSync(): BlockDTO? {
        return currentSelectedWorkspace
    }

    /**
     * Passes waitLogin = true, so observing before login waits for a user instead of completing at
     * once.
     */
    override fun observeSelectChange(): Observable<BlockDTO> {
        return getBox(true).flatMap(WorkspaceRepositorySelectedWorkspacesObserver)
            .flatMap(WorkspaceRepositoryFirstSelectedEmitter)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Uses getBox() without waiting, so with no logged-in user the stream completes without
     * emitting.
     */
    override fun observeAllChange(): Observable<List<BlockDTO>> {
        return getBox().flatMap(WorkspaceRepositoryAllWorkspacesObserver).subscribeOn(Schedulers.io())
    }

    override fun getCapacity(
        spaceId: String, cacheType: CacheType, cacheTime: Long
    ): Observable<WorkspaceCapacity> {
        return EditorProvider.instance.spaceCapacity(spaceId, cacheType, cacheTime)
            .map(
                HttpResultFunction()
            )
    }

    /**
     * Reorders the formatter's Triple into a Pair of the capacity and a label.
     */
    fun getCapacityText(
        spaceId: String, cacheType: CacheType, cacheTime: Long
    ): Observable<Pair<WorkspaceCapacity, CharSequence>> {
        return getCapacityTextWithWarning(spaceId, cacheType, cacheTime)
            .map(WorkspaceRepositoryCapacityLabelBuilder)
    }

    /**
     * The Triple holds a text, a Boolean flag and the capacity that both came from.
     */
    fun getCapacityTextWithWarning(
        spaceId: String, cacheType: CacheType, cacheTime: Long
    ): Observable<Triple<String, Boolean, WorkspaceCapacity>> {
        return getCapacity(spaceId, cacheType, cacheTime)
            .map(WorkspaceRepositoryCapacityTextFormatter)
    }

    /**
     * The local workspace block is needed first; if getWorkspace emits nothing, no plan request is
     * made.
     */
    override fun getPlan(
        spaceId: String, cacheType: CacheType, cacheTime: Long
    ): Observable<SpacePlanDTO> {
        return getWorkspace(spaceId).flatMap(WorkspaceRepositoryPlanResolver(spaceId, cacheType, cacheTime))
    }

    /**
     * The resync step runs only after the server result has passed HttpResultFunction.
     */
    override fun delete(id: String): Observable<JsonElement> {
        return apiService<WorkSpaceApiService>().delete(id).map(
            HttpResultFunction()
        ).flatMap(WorkspaceRepositoryDeleteResync)
    }

    /**
     * Sends a BlockDTO whose only set field is icon; see updateSpaceByOp.
     */
    fun updateIcon(spaceId: String, iconDTO: IconDTO): Observable<Boolean> {
        return updateSpaceByOp(spaceId) { it.icon = iconDTO }
    }

    //是否显示反向引链
    fun updateIsShowBacklink(spaceId: String, isShow: Boolean): Observable<Boolean> {
        //更新服务端setting数据
        val op = OperationDTO(
            spaceId,
            ServerTable.SPACE,
            arrayListOf("setting", "isShowBacklink"),
            Command.UPDATE,
            isShow
        )
        // The path ["setting", "isShowBacklink"] targets one field under setting. This transaction
        // carries the spaceId, while updateSpaceSettingOp and updateSpaceByOp pass "".
        val tra = TransactionDTO(spaceId = spaceId, operations = arrayListOf(op))
        val saveParams = SaveDTO(tra)
        return EditorProvider.instance.save(saveParams, true)
    }

    /**
     * Follows the same single-field pattern as updateIsShowBacklink, with the path ["setting",
     * "commentAlignment"].
     */
    fun updateCommentAlign(spaceId: String, alignment: Alignment): Observable<Boolean> {
        //更新服务端setting数据
        val op = OperationDTO(
            spaceId,
            ServerTable.SPACE,
            arrayListOf("setting", "commentAlignment"),
            Command.UPDATE,
            alignment
        )
        val tra = TransactionDTO(spaceId = spaceId, operations = arrayListOf(op))
        val saveParams = SaveDTO(tra)
        return EditorProvider.instance.save(saveParams, true)
    }

    /**
     * Needs the login info first, so nothing is sent when it emits nothing.
     */
    fun leave(spaceId: String): Observable<Boolean> {
        return UserRepository.getLoginInfo().flatMap(WorkspaceRepositoryLeaveRequestSender(spaceId))
    }

    /**
     * The request body carries only the guest's user id.
     */
    fun deleteGuest(space: String, guest: String): Observable<Boolean> {
        return apiService<WorkSpaceApiService>().deleteGuest(
            space,
            DeleteGuestReqDTO().also {
                it.userId = guest
            }).map(
            HttpResultFunction()
        ).map(WorkspaceRepositoryDeleteGuestSuccessMapper)
    }

    /**
     * After the server accepts the guest id, the resync step runs.
     */
    fun addMember(space: String, guest: String): Observable<Boolean> {
        return apiService<WorkSpaceApiService>().addMember(space,
            AddGuestToMemberReqDTO().also {
                it.userId = guest
            }).map(
            HttpResultFunction()
        ).flatMap(WorkspaceRepositoryAddMemberResync)
    }

    /**
     * Requested with CacheType.ifCache, so a cached response may be returned.
     */
    fun getTeamCreateOptions(): Observable<TeamCreateOptions> {
        return apiService<WorkSpaceApiService>().getTeamCreateOptions(CacheType.ifCache).map(
            HttpResultFunction()
        )
    }

    fun updateDomain(spaceId: String, domain: String): Observable<Boolean> {
        return updateSpaceByOp(spaceId) { it.domain = domain }
    }

    /**
     * The domain is wrapped in CheckDomainReq, and the Boolean result passes through
     * HttpResultFunction.
     */
    fun checkDomainAvailable(spaceId: String, domain: String): Observable<Boolean> {
        return apiService<WorkSpaceApiService>().checkDomain(spaceId, CheckDomainReq(domain))
            .map(HttpResultFunction())
    }

    fun updateHomepage(spaceId: String, pageId: String): Observable<Boolean> {
        return updateSpaceByOp(spaceId) { it.publicHomePage = pageId }
    }

    fun updateShowAd(spaceId: String, show: Boolean): Observable<Boolean> {
        return updateSpaceByOp(spaceId) { it.isShowAd = show }
    }

    /**
     * Takes no spaceId and acts on UserProvider's currently selected workspace.
     */
    fun setIsQuickTemplate(isClose: Boolean): Observable<Boolean> {
        return UserProvider.instance.selectWorkspace
            .flatMap(WorkspaceRepositoryQuickTemplateSpaceViewLoader)
            .map(WorkspaceRepositoryQuickTemplateSaveBuilder(isClose))
            .flatMap(WorkspaceRepositoryQuickTemplateSaver)
    }

    /**
     * Follows the same selected-workspace pattern as setIsQuickTemplate, with the post-form
     * notification steps.
     */
    fun setIsClosePostFormNotification(isClose: Boolean): Observable<Boolean> {
        return UserProvider.instance.selectWorkspace
            .flatMap(WorkspaceRepositoryPostFormSpaceViewLoader)
            .map(WorkspaceRepositoryPostFormNotificationSaveBuilder(isClose))
            .flatMap(WorkspaceRepositoryPostFormNotificationSaver)
    }

    /**
     * The path is just ["setting"], so the whole spaceSetting object is the argument rather than
     * one field under it.
     */
    fun updateSpaceSettingOp(
        spaceId: String,
        spaceSetting: SpaceSettingDTO
    ): Observable<Boolean> {
        //更新服务端setting数据
        val op = OperationDTO(
            spaceId,
            ServerTable.SPACE,
            mutableListOf("setting"),
            Command.UPDATE,
            spaceSetting
        )
        val tra = TransactionDTO(spaceId = "", operations = arrayListOf(op))
        val saveParams = SaveDTO(tra)
        return EditorProvider.instance.save(saveParams, true)
    }

    /**
     * The path is null, and the argument is a new BlockDTO with only the fields set by the lambda.
     * For example, updateDomain sends a block where only domain is set, and every other field
     * keeps its BlockDTO default.
     */
    private fun updateSpaceByOp(
        spaceId: String,
        update: (BlockDTO) -> Unit
    ): Observable<Boolean> {
        //更新服务端数据
        val op = OperationDTO(
            spaceId,
            ServerTable.SPACE,
            null,
            Command.UPDATE,
            BlockDTO().apply(update)
        )
        val tra = TransactionDTO(spaceId = "", operations = arrayListOf(op))
        val saveParams = SaveDTO(tra)
        return EditorProvider.instance.save(saveParams, true)
    }

    /**
     * Reads the workspace through UserProvider, not through this object's getWorkspace.
     */
    fun hasReachCustomTemplatesLimit(spaceId: String): Observable<Boolean> {
        return UserProvider.instance.getWorkspace(spaceId)
            .flatMap(WorkspaceRepositoryCustomTemplatesLimitLoader)
    }

    /**
     * An empty spaceId makes getSpaceViewBySpaceId empty, so no save happens and nothing is
     * emitted. The pageId may be null.
     */
    fun updateClipperPage(spaceId: String, pageId: String?): Observable<Boolean> {
        return getSpaceViewBySpaceId(spaceId).flatMap(WorkspaceRepositoryClipperPageSaver(pageId))
    }


    /**
     * Follows the same space-view lookup and save pattern as updateClipperPage.
     */
    fun updateSpaceFontStyle(
        spaceId: String,
        fontFormat: FontFormat
    ): Observable<Boolean> {
        return getSpaceViewBySpaceId(spaceId).flatMap(WorkspaceRepositoryFontFormatSaver(fontFormat))
    }


    /**
     * Follows the same space-view lookup and save pattern as updateClipperPage.
     */
    fun updateSpacePageLayout(
        spaceId: String,
        pageLayout: PageLayoutEnum
    ): Observable<Boolean> {
        return getSpaceViewBySpaceId(spaceId).flatMap(WorkspaceRepositoryPageLayoutSaver(pageLayout))
    }

    /***
     * AI成员搜索
     */
    fun searchAiMembers(
        spaceId: String,
        keyword: String?
    ): Observable<List<SpaceAiMembers>> {
        // Opens the member box from WorkspaceMemberRepository's store, queries local AI members
        // for the space, then builds candidates from them and the keyword, which may be null.
        return WorkspaceMemberRepository.getBoxStore()
            .map(WorkspaceRepositorySearchAiMembersBoxOpener)
            .map(WorkspaceRepositoryLocalAiMembersQuery(spaceId))
            .flatMap(WorkspaceRepositoryAiMemberCandidatesBuilder(spaceId, keyword))
            .subscribeOn(Schedulers.io())
    }

    /***
     * 获取已添加的AI成员或者AI成员空间
     */
    fun getSpaceAiMembers(
        spaceId: String,
    ): Observable<List<SpaceAiMembers>> {
        // subscribeOn applies to subscription of the whole chain, even though it sits before the
        // last flatMap, so the box is opened on io.
        return WorkspaceMemberRepository.getBoxStore()
            .map(WorkspaceRepositoryGetAiMembersBoxOpener)
            .flatMap(WorkspaceRepositoryLocalThenRemoteAiMembersLoader(spaceId))
            .subscribeOn(Schedulers.io())
            .flatMap(WorkspaceRepositoryGetAiMembersInfoFiller(spaceId))
    }

    /***
     * AI成员更新空间等信息
     */
    internal fun setAiMemberInfo(
        spaceId: String,
        list: List<SpaceAiMembers>
    ): Observable<List<SpaceAiMembers>> {
        // Fills the given list using the workspace that UserProvider looks up for spaceId.
        return UserProvider.instance.getWorkspace(spaceId).map(WorkspaceRepositoryAiMemberEntityFiller(list))
    }

    /**
     * Each emission from the observed query is passed through the info filler before it reaches
     * the subscriber.
     */
    fun observerAiMembers(spaceId: String): Observable<List<SpaceAiMembers>> {
        return WorkspaceMemberRepository.getBoxStore()
            .map(WorkspaceRepositoryObserveAiMembersBoxOpener)
            .flatMap(WorkspaceRepositoryAiMembersQueryObserver(spaceId))
            .flatMap(WorkspaceRepositoryObserveAiMembersInfoFiller(spaceId))
            .subscribeOn(Schedulers.io())
    }

    /***
     * 删除AI关联成员
     */
    fun deleteAiMembers(
        spaceId: String,
        spaceAiMembers: SpaceAiMembers
    ): Observable<Boolean> {
        // The request sends a fresh object with only uuid and type copied, while the local removal
        // afterwards uses the original object.
        return apiService<UserApiService>().aiMembersDelete(
            spaceId, SpaceAiMembers().also {
                it.uuid = spaceAiMembers.uuid
                it.type = spaceAiMembers.type
            }).map(
            HttpResultFunction()
        ).flatMap(WorkspaceRepositoryLocalAiMembersRemover(spaceAiMembers))
    }

    /***
     * 添加AI关联成员
     */
    fun addAiMembers(
        spaceId: String,
        spaceAiMembers: SpaceAiMembers
    ): Observable<Boolean> {
        // The request wraps a single copy holding only uuid and type. The original object is saved
        // locally only after the server call succeeds.
        return apiService<UserApiService>().aiMembersAdd(
            spaceId,
            AddMembers(
                listOf(
                    SpaceAiMembers().also {
                        it.uuid = spaceAiMembers.uuid
                        it.type = spaceAiMembers.type
                    }
                )
            )
        ).map(
            HttpResultFunction()
        ).flatMap(WorkspaceRepositoryAddedAiMembersSaver(spaceAiMembers))
    }

    fun welfareCardList(
        spaceId: String,
        filterStatus: IntArray
    ): Observable<List<ActivationCodeDTO>> {
        // Filtering by filterStatus happens on the client after the full list is fetched.
        return apiService<WorkSpaceApiService>().welfareCardList(spaceId)
            .map(HttpResultFunction())
            .map(WorkspaceRepositoryWelfareCardStatusFilter(filterStatus))
    }

}
