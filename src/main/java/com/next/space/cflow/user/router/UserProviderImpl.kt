/*
 * Implements the user provider by handing most calls to the user, workspace, member, app-config
 * and rights-limit repositories, or to api services, and wrapping the results in RxJava
 * Observables that usually subscribe on the io scheduler. UI entry points build a fragment, host
 * it in a bottom sheet navigation dialog and return that fragment's componentObservable mapped
 * into android.util.Pair, so callers get a result once the fragment emits. The only mutable state
 * is selectedPageId: selectPage writes it and getSelectPageIdSync reads it, while selectPage also
 * stores the page as JSON under a per-space SpService key. The popup flows (rewards, exclusive
 * coupons, launch-screen preferential sheet) run as coroutines on the activity lifecycleScope and
 * await Rx streams with awaitFirstOrNull. The remaining methods send activation and conversion
 * reports, open customer service chat, or open an office preview page in a web view.
 */
package com.next.space.cflow.user.router

import android.content.Context
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.isEditorForUser
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Pair
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import autodispose2.ObservableSubscribeProxy
import com.didi.drouter.api.DRouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PageWidthMode
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.UserSettingDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.block.model.user.pay.SpacePlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.pages
import com.next.space.cflow.arch.compose.ComposeRouteType
import com.next.space.cflow.arch.compose.IComposePage
import com.next.space.cflow.arch.compose.routeComposePage
import com.next.space.cflow.arch.coroutine.RxIO
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.utils.ConvType
import com.next.space.cflow.arch.utils.OppoUtils
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.XiaomiUtils
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.utils.md5
import com.next.space.cflow.arch.utils.sendException
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.setTitleBarLeftButton
import com.next.space.cflow.user.api.ReportApiService
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.common.PreferentialConfig
import com.next.space.cflow.user.model.DeviceInfoDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.next.space.cflow.user.provider.model.RecordsQueryReq
import com.next.space.cflow.user.provider.model.TeamInfo
import com.next.space.cflow.user.provider.model.UserPermission
import com.next.space.cflow.user.provider.model.UserQuery
import com.next.space.cflow.user.provider.model.WarningEntity
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.repo.AppConfigService
import com.next.space.cflow.user.repo.RightsLimitManager
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceMemberRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.activity.WorkspaceTypeSelectionActivity
import com.next.space.cflow.user.ui.compose.ExclusiveCouponDialog
import com.next.space.cflow.user.ui.compose.SpaceMoreDialog
import com.next.space.cflow.user.ui.fragment.MyRedemptionCodesFragment
import com.next.space.cflow.user.ui.fragment.NewUserTaskListFragment
import com.next.space.cflow.user.ui.fragment.PaymentFragment
import com.next.space.cflow.user.ui.fragment.PreferentialFragment
import com.next.space.cflow.user.ui.fragment.UserPreferenceCenterFragment
import com.next.space.cflow.user.ui.fragment.WorkSpaceInvitationFragment
import com.next.space.cflow.user.ui.fragment.WorkSpaceSwitchBottomDialogFragment
import com.next.space.cflow.user.ui.fragment.WorkspaceDetailsFragment
import com.next.space.cflow.user.ui.utils.PayInfo
import com.next.space.cflow.user.ui.utils.WorkspaceUpgradeExecutor
import com.next.space.cflow.user.update.UpdateAgent
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmm.entity.displayName
import com.next.space.kmm.provider.KmmDependenciesProvider
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.INavigationController
import com.zenrorel.arch.json.toJsonString
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.service.SpService
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RAUtils
import io.objectbox.Box
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirstOrNull
import org.bouncycastle.util.encoders.Base64
import retrofit2.CacheType
import unnamed.LaunchScreenPopup
import kotlin.time.Duration.Companion.days

/**
 * Stateless apart from selectedPageId, so every call goes straight to a repository, an api service
 * or a UI helper.
 */
class UserProviderImpl : UserProvider {
    override fun init() {
        WorkspaceRepository.init()
    }

    /**
     * Built lazily with fromCallable, so the login id is read on the io thread at subscription
     * time and not when the method is called.
     */
    override fun isLogin(): Observable<Boolean> {
        return Observable.fromCallable {
            val loginId = UserRepository.getLoginId()
            // True only when the id is non-null, non-empty and not blank. For example "  " yields
            // false because its trimmed form is empty.
            !TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginId?.trim())
        }.subscribeOn(Schedulers.io())
    }

    override fun getLoginUserIdBlock(): String? {
        return UserRepository.getLoginId()
    }

    /**
     * Completes without emitting when the id is null or empty. A blank id such as " " still passes
     * here, although isLogin reports false for it.
     */
    override fun getLoginUserId(): Observable<String> {
        return Observable.defer {
            val loginId = UserRepository.getLoginId()
            if (TextUtils.isEmpty(loginId)) {
                return@defer Observable.empty()
            }
            return@defer Observable.just(loginId!!)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Reads the login user with a blocking call inside the stream, and subscribeOn(io) keeps that
     * read off the caller's thread.
     */
    override fun getLoginUser(): Observable<UserDTO?> {
        return Observable.just(Unit).mapOptionalX {
            OptionalX.of(UserRepository.getLoginInfoBlocking())
        }.subscribeOn(Schedulers.io())
    }

    override fun observeLoginUserChanges(): Observable<OptionalX<UserDTO?>> {
        // Wraps each change's value in OptionalX so a null user can still travel through the
        // stream, since RxJava forbids null items.
        return UserRepository.observeLoginUserChanges().map { OptionalX.of(it.value) }
    }

    override fun syncLoginUser(): Observable<UserDTO> {
        return UserRepository.syncUser()
    }

    override fun updateUserSetting(
        localOnly: Boolean,
        settingDTO: UserSettingDTO
    ): Observable<Boolean> {
        return UserRepository.updateUserSetting(localOnly, settingDTO)
    }

    /**
     * Tries the cached login info first. Only when that completes empty does it sync the user from
     * the server, after which the resolver maps the user to a model name.
     */
    override fun getOrInitAiModel(): Observable<String> {
        return UserRepository.getLoginInfo().switchIfEmpty(
            UserRepository.syncUser().onErrorResumeNext(UserProviderImplSyncUserErrorToEmpty)
        ).flatMap(UserProviderImplAiModelResolver)
            .defaultIfEmpty("auto").subscribeOn(Schedulers.io())
    }

    override fun getUser(userId: String): Observable<UserDTO> {
        return UserRepository.getUser(userId).toObservable()
    }

    override fun getUserList(userIdList: List<String>): Observable<List<UserDTO>> {
        return UserRepository.getUserList(userIdList)
    }

    override fun getUserBlocking(userId: String): UserDTO? {
        return UserRepository.getUserBlocking(userId)
    }

    override fun putUsers(users: Collection<UserDTO>): Observable<Unit> {
        return UserRepository.putUsers(users)
    }

    override fun putUsersMemory(users: Collection<UserDTO>): Observable<Unit> {
        return UserRepository.putUsersMemory(users)
    }

    override fun getSelectWorkspace(): Observable<BlockDTO> {
        return WorkspaceRepository.getSelected()
    }

    override fun getSelectedWorkspaceSync(): BlockDTO? {
        return WorkspaceRepository.getSelectedSync()
    }

    override fun getSpaceViewBySpaceId(spaceId: String): Observable<SpaceViewDTO?> {
        // The identity map only widens the element type to nullable to match the interface
        // signature.
        return WorkspaceRepository.getSpaceViewBySpaceId(spaceId).map<SpaceViewDTO?> { it }
    }

    override fun getWorkspace(spaceId: String): Observable<BlockDTO> {
        return WorkspaceRepository.getWorkspace(spaceId)
    }

    override fun getAllWorkspace(): Observable<List<BlockDTO>> {
        return WorkspaceRepository.getAll()
    }

    override fun syncUserRoot(): Observable<RecordInfoDTO> {
        return UserRepository.syncUserRoot()
    }

    /**
     * Never returns null. When the box is unavailable or no workspace has this id, it returns a
     * fresh BlockDTO(), so callers have to check its fields to tell a real workspace from the
     * empty one.
     */
    override fun getWorkspaceBlocking(id: String): BlockDTO {
        val box: Box<BlockDTO>? = WorkspaceRepository.getBoxSync()
        if (box != null) {
            val workspaceSync = WorkspaceRepository.getWorkspaceSync(box, id)
            if (workspaceSync != null) {
                return workspaceSync
            }
        }
        return BlockDTO()
    }

    /**
     * Fetches the plan list with the caller's cache policy. Each response goes through
     * HttpResultFunction before it reaches subscribers.
     */
    override fun getWorkspacePlans(cacheType: CacheType): Observable<List<PlanDetails>> {
        return apiService(WorkSpaceApiService::class.java).getPlans(
            cacheType = cacheType,
        ).map(HttpResultFunction())
    }

    override fun getWorkspacePlan(
        typeName: PlanType?,
        cacheType: CacheType
    ): Observable<PlanDetails> {
        // A null type fails at once with NoSuchElementException and never fetches the plan list.
        return if (typeName == null) {
            Observable.error(NoSuchElementException())
        } else {
            getWorkspacePlans(cacheType).map(UserProviderImplPlanByTypePicker(typeName))
        }
    }

    override fun getSelectPage(): Observable<BlockDTO> {
        // Every emission of the selected workspace is turned into its stored open page by the
        // loader.
        return getSelectWorkspace().flatMap(UserProviderImplStoredOpenPageLoader)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Reads only the in-memory id. It stays null in a new instance until selectPage runs, even if
     * a page was saved earlier under the SpService key.
     */
    override fun getSelectPageIdSync(): String? {
        return selectedPageId
    }

    override fun selectWorkspace(spaceId: String): Observable<BlockDTO> {
        // An empty id completes at once and never reaches the repository.
        if (spaceId.isEmpty()) {
            return Observable.empty()
        }
        return WorkspaceRepository.select(spaceId)
    }

    override fun selectPage(select: BlockDTO): Observable<BlockDTO> {
        // A page without a spaceId is ignored completely: the in-memory id is not changed and
        // nothing is stored.
        if (select.spaceId.isNullOrEmpty()) {
            return Observable.empty()
        }
        // Set at call time, before anyone subscribes. The in-memory id changes even if the
        // returned Observable is never subscribed, while the SpService write below happens only on
        // subscription.
        this.selectedPageId = select.uuid
        return Observable.fromCallable {
            // There is one key per space, "openPage_v33_" followed by the spaceId, so selecting
            // another page in the same space overwrites the earlier JSON.
            SpService.putString(
                "openPage_v33_${select.spaceId}",
                select.toJsonString()
            )
            select
        }.subscribeOn(Schedulers.io())
    }

    override fun observeSelectPageChange(): Observable<BlockDTO> {
        return getSelectWorkspace().flatMap(UserProviderImplOpenPageChangeObserver)
    }

    override fun getAppConfig(cacheType: CacheType): Observable<AppConfigDTO> {
        return AppConfigService.getAppConfig(cacheType)
    }

    override fun getCurrentAppConfig(): AppConfigDTO {
        return AppConfigService.current
    }

    override fun observeWorkSpaceSelectChange(): Observable<BlockDTO> {
        return WorkspaceRepository.observeSelectChange()
    }

    override fun observeAllWorkSpaceChange(): Observable<List<BlockDTO>> {
        return WorkspaceRepository.observeAllChange()
    }

    override fun getWorkspaceMembers(spaceId: String): Observable<List<UserDTO>> {
        // Member records are mapped to users. Any error is replaced by the fallback list from
        // UserProviderImplMembersErrorToEmpty, so the stream does not fail.
        return WorkspaceMemberRepository.getMembers(spaceId)
            .map(UserProviderImplMemberUsersMapper)
            .onErrorReturn(UserProviderImplMembersErrorToEmpty)
    }

    override fun getWorkspaceMemberCount(spaceId: String): Observable<Int> {
        // Any error becomes a count of 0, so callers cannot tell a failed lookup from an empty
        // workspace.
        return WorkspaceMemberRepository.getMembers(spaceId).map(UserProviderImplMemberCountMapper)
            .onErrorReturnItem(0)
    }

    override fun sendAppWarning(body: WarningEntity): Observable<JsonElement> {
        return apiService(UserApiService::class.java).sendAppWarning(body)
    }

    override fun sendSimpleWarning(
        title: String,
        message: String
    ): Observable<JsonElement> {
        // Loads the app config, builds the warning card from title and message, then sends it
        // through the helper on the io scheduler.
        return this.getAppConfig()
            .map(UserProviderImplWarningCardBuilder(title, message))
            .flatMap(UserProviderImplWarningCardSender)
            .subscribeOn(Schedulers.io())
    }

    override fun checkUpdate(activity: FragmentActivity) {
        UpdateAgent.checkUpdate(activity)
    }

    override fun showInvitation(
        item: BlockDTO,
        fragmentManager: FragmentManager,
        sheetStyle: SheetStyle
    ): Observable<Pair<Fragment, Boolean>> {
        // The workspace uuid is the only argument, stored under "workspace_id". The cancel-style
        // left button is set before the sheet shows the fragment.
        val workspaceInvitationFragment = WorkSpaceInvitationFragment().apply {
            arguments = Bundle().apply {
                putString("workspace_id", item.uuid)
            }
        }.apply {
            setTitleBarLeftButton(LeftButtonStyle.CANCEL)
        }
        BaseBottomSheetNavigationDialogFragment(sheetStyle, { workspaceInvitationFragment })
            .show(fragmentManager, "workspace_invitation_from_members_list")
        // Results come from the invitation fragment itself, not from the sheet. Kotlin pairs are
        // converted to android.util.Pair to match the interface.
        return workspaceInvitationFragment.componentObservable.map { Pair(it.first, it.second) }
    }

    override fun usersFind(phoneOrEmail: String): Observable<UserDTO> {
        // This is a mutable holder captured by the mapper. It records which branch was taken so
        // the mapper knows whether phoneOrEmail was an email or a phone.
        val isEmail = AtomicReference<Boolean?>(false)
        // RegexUtils.isEmail decides the branch. Any input it rejects, including malformed emails,
        // is sent as a phone number.
        val observable = if (RegexUtils.isEmail(phoneOrEmail)) {
            isEmail.set(true)
            apiService(UserApiService::class.java).usersFind(
                email = phoneOrEmail,
            )
        } else {
            apiService(UserApiService::class.java).usersFind(
                phoneOrEmail,
            )
        }
        return observable.map(HttpResultFunction())
            .map(UserProviderImplFoundOrPlaceholderUserMapper(isEmail, phoneOrEmail))
    }

    override fun getSpaceGuests(
        space: String,
        cacheType: CacheType,
        cacheTime: Long
    ): Observable<GuestsResultDTO> {
        return apiService(WorkSpaceApiService::class.java).getSpaceGuests(space, cacheType, cacheTime)
            .map(HttpResultFunction())
    }

    override fun usersTemporary(phoneOrEmail: String): Observable<UserDTO> {
        // The JSON body holds exactly one property, "email" or "phone", chosen by the same email
        // check as usersFind.
        return apiService(UserApiService::class.java).usersTemporary(JsonObject().apply {
            if (RegexUtils.isEmail(phoneOrEmail)) {
                addProperty("email", phoneOrEmail)
            } else {
                addProperty("phone", phoneOrEmail)
            }
        }).map(HttpResultFunction()).map(UserProviderImplTemporaryUserMapper(phoneOrEmail))
    }

    override fun recordsQuery(requests: List<UserQuery>): Observable<RecordsQueryDTO> {
        return apiService(UserApiService::class.java)
            .recordsQuery(RecordsQueryReq(requests))
            .map(HttpResultFunction())
            .doAfterNext(UserProviderImplQueriedUsersCacher)
    }

    /**
     * Emits up to two user lists for one fetch: one built from locally stored users and one from a
     * fresh recordsQuery. Both use the server's order, and distinctUntilChanged drops the second
     * list when it equals the first.
     */
    override fun subscriptionData(spaceId: String): Observable<List<UserPermission>> {
        return apiService(UserApiService::class.java)
            .subscriptionData(spaceId)
            .map(HttpResultFunction())
            .concatMap { subscript ->
                val map = subscript.users.associate { (it.userId ?: "") to it.role }
                // Sorts users by their position in the server list. For example, users [b, a] give
                // b index 0 and a index 1, so b always sorts first. When an id repeats, toMap
                // keeps its last index.
                val comparator = UserProviderImplServerOrderComparator(
                    subscript.users.mapIndexed { index, permissionDTO ->
                        permissionDTO.userId to index
                    }.toMap()
                )
                // concatArrayDelayError runs the local list first and the network list second. An
                // error in one source still lets the other emit, and the error is delivered only
                // at the end.
                Observable.concatArrayDelayError(
                    Observable.fromCallable {
                        // A user counts as a guest when their role is NONE. A null result from
                        // getUserInfoList becomes an empty list.
                        UserRepository.getUserInfoList(map.keys.toList())?.map { (id, dto) ->
                            UserPermission(
                                userDTO = dto,
                                isGuests = map[id] == PermissionDTO.PermissionRole.NONE
                            )
                        }?.sortedWith(comparator) ?: emptyList()
                    },
                    recordsQuery(
                        map.keys.map { UserQuery(it) }
                    ).map(UserProviderImplSubscriptionUsersMapper(comparator, map))
                )
            }.distinctUntilChanged()
    }

    /**
     * Reads the subscription data with CacheType.ifCache and the largest possible cache time, then
     * turns each result into TeamInfo through UserProviderImplTeamInfoEmitter.
     */
    override fun getTeamInfo(spaceId: String): Observable<TeamInfo> {
        return apiService(UserApiService::class.java)
            .subscriptionData(
                spaceId,
                CacheType.ifCache,
                Long.MAX_VALUE,
            )
            .map(HttpResultFunction())
            .flatMap(UserProviderImplTeamInfoEmitter)
    }

    override fun isMember(): Observable<Boolean> {
        // Zips the login id with the selected workspace, so if either completes empty, for example
        // when there is no login id, no Boolean is emitted at all.
        return Observable.zip(
            UserProvider.instance.getLoginUserId(),
            UserProvider.instance.getSelectWorkspace(),
            BiFunction { loginId: String, space: BlockDTO ->
                isMember(loginId, space)
            }
        )
    }

    /**
     * Checks only the currently selected workspace and returns false when none is selected.
     */
    override fun isMemberSync(userId: String): Boolean {
        if (userId == null) {
            return false
        }
        val selectedSync = WorkspaceRepository.getSelectedSync()
        if (selectedSync != null) {
            return isMember(userId, selectedSync)
        }
        return false
    }

    /**
     * A user is a member only through a permission entry of type USER with a matching userId; the
     * role is ignored. Null permissions mean false.
     */
    private fun isMember(id: String, space: BlockDTO): Boolean {
        if (space.permissions != null) {
            return space.permissions!!.any {
                it.type == PermissionDTO.PermissionType.USER &&
                        it.userId == id
            }
        }
        return false
    }

    /**
     * Like isMemberSync, this checks only the selected workspace and returns false when none is
     * selected.
     */
    override fun isEditorSync(userId: String): Boolean {
        if (userId == null) {
            return false
        }
        val selectedSync = WorkspaceRepository.getSelectedSync()
        if (selectedSync != null) {
            return isRole(userId, selectedSync, PermissionDTO.PermissionRole.EDITOR)
        }
        return false
    }

    /**
     * Unlike isMember, this ignores the permission type and matches only the role and the userId.
     */
    private fun isRole(id: String, space: BlockDTO, role: PermissionDTO.PermissionRole): Boolean {
        if (space.permissions != null) {
            return space.permissions!!.any {
                it.role == role &&
                        it.userId == id
            }
        }
        return false
    }

    override fun assertInCustomTemplatesLimit(spaceId: String): Observable<Unit> {
        // The repository's limit flag goes through UserProviderImplTemplatesLimitAsserter, which
        // turns it into the Unit result.
        return WorkspaceRepository.hasReachCustomTemplatesLimit(spaceId)
            .map(UserProviderImplTemplatesLimitAsserter)
    }

    override fun jumpWorkspaceSwitch(
        fm: FragmentManager
    ): Observable<Pair<BottomSheetDialogFragment, BlockDTO>> {
        // The dialog's class name is its fragment tag. The caller gets the chosen workspace
        // through the component observable.
        return WorkSpaceSwitchBottomDialogFragment().also {
            it.show(fm, it.javaClass.name)
        }.componentObservable.map { Pair(it.first, it.second) }
    }

    override fun jumpHelpCenter(context: Context) {
        // Fire-and-forget log on the io scheduler. onErrorComplete swallows failures, and opening
        // the page below does not wait for it.
        Observable.fromCallable(UserProviderImplHelpCenterAppLogSender())
            .subscribeOn(Schedulers.io()).onErrorComplete()
            .subscribe()
        EditorProvider.instance.startReleasePageDisplay(
            context,
            AppEnvironment.pages.helpCenter,
            SheetStyle.FULL_PAGE
        )
    }

    override fun jumpSetting(fm: FragmentManager): Observable<Pair<Fragment, Unit>> {
        // The tracking event is sent before the sheet is shown, each time this method is called.
        DataTrackerUtils.trackEvent("settingup_click")
        return UserPreferenceCenterFragment().also {
            BaseBottomSheetNavigationDialogFragment { it }
                .show(fm, it.javaClass.name)
        }.componentObservable.map { Pair(it.first, it.second) }
    }

    override fun jumpNewUserTaskList(fm: FragmentManager): Observable<Pair<Fragment, Unit>> {
        // The fragment is both the sheet's root and the source of the returned results.
        return NewUserTaskListFragment().also {
            BaseBottomSheetNavigationDialogFragment { it }
                .show(fm, "new_user_task")
        }.componentObservable.map { Pair(it.first, it.second) }
    }

    override fun showCommonUpgradeDialog(spaceId: String, targetPlanType: PlanType?, from: PayFrom) {
        // Does nothing when there is no top FragmentActivity.
        topFragmentActivity?.let {
            it.supportFragmentManager.showDialog(TopButtonStyle.NORMAL_1) { _ ->
                setTitle(it.getString(com.next.space.cflow.resources.R.string.user_workspace_upgrade))
                // Names the target plan. When targetPlanType is null, the personal and team
                // display names are joined with "/".
                setContent(
                    it.getString(
                        com.next.space.cflow.resources.R.string.upgrade_space_tip_of_type,
                        targetPlanType?.displayName
                            ?: (PlanType.PERSONAL.displayName + "/" + PlanType.TEAM.displayName),
                    )
                )
                setLeftButtonText(
                    it.getString(com.next.space.cflow.resources.R.string.adapter_foot_ref_page_text_5),
                )
                setLeftButtonListener {
                    // Opens the pay page for spaceId and uses SET_VERSION when from is null. The
                    // result is subscribed and ignored, then the dialog is dismissed.
                    UserWidgetProvider.instance.jumpPayPage(
                        it,
                        spaceId,
                        from ?: PayFrom.SET_VERSION,
                    ).subscribe()
                    dismiss()
                    Unit
                }
                // The right button only closes the dialog.
                setRightButtonListener {
                    dismiss()
                    Unit
                }
            }
        }
    }

    /**
     * Only selectPage writes this field, and getSelectPageIdSync reads it.
     */
    private var selectedPageId: String? = null

    override fun setLastClipperLocation(spaceId: String?, pageId: String?): Observable<Any> {
        // A null pageId is looked up as "". The block then goes to the clip-location updater, and
        // after that the space's clipper page is updated with spaceId and pageId.
        return EditorProvider.instance.getBlock(pageId ?: "")
            .flatMap(UserProviderImplClipLocationUpdater(pageId))
            .flatMap(UserProviderImplSpaceClipperPageUpdater(spaceId, pageId))
    }

    override fun getUserPageWidthSetting(): Observable<PageWidthMode> {
        // Each login info emission is mapped to the user's page width mode by
        // UserProviderImplPageWidthModeMapper.
        return UserRepository.getLoginInfo().flatMap(UserProviderImplPageWidthModeMapper)
    }

    override fun showUserRewardsDialog(activity: FragmentActivity, nextJob: (() -> Unit)?) {
        // 防抖
        if (RAUtils.isLegal("showRewardsDialog", 1000) && !KmmDependenciesProvider.instance.isPrepare()) {
            // Skipped while the KMM dependencies are preparing. The loader runs on the RxIO
            // dispatcher in the activity's lifecycleScope, so it stops with the activity, and
            // launchWithCatchError handles its errors. It receives nextJob, this provider and the
            // activity.
            activity.lifecycleScope.launchWithCatchError(
                Dispatchers.RxIO,
                block = UserProviderImplRewardTaskPopupLoader(nextJob, this, activity)
            )
        }
    }

    override fun showPreferentialDialog(activity: FragmentActivity) {
        // The order matters. A preparing KMM layer or a missing selected workspace ends the flow,
        // and an exclusive coupon dialog, once shown, takes priority over the launch-screen sheet.
        activity.lifecycleScope.launchWithCatchError(Dispatchers.RxIO) {
            if (KmmDependenciesProvider.instance.isPrepare()) return@launchWithCatchError
            val space = getSelectWorkspace().awaitFirstOrNull() ?: return@launchWithCatchError
            if (this@UserProviderImpl.showExclusiveCouponConfig(activity, space)) return@launchWithCatchError
            val config =
                getPersistLaunchPopupConfig(activity, space) ?: return@launchWithCatchError
            // Only building the UI moves to the main dispatcher; the network and preference work
            // above stays on RxIO.
            launch(Dispatchers.Main, block = UserProviderImplPreferentialSheetShower(activity, config))
        }
    }

    /**
     * Returns true only when a non-empty coupon list was fetched and the dialog was routed. Every
     * exception is reported with sendException and gives false, so the caller moves on to the
     * launch-screen popup.
     */
    private suspend fun showExclusiveCouponConfig(activity: FragmentActivity, space: BlockDTO): Boolean {
        try {
            val list = apiService(WorkSpaceApiService::class.java)
                .getExclusiveCouponPopupInfo(space.spaceId ?: "")
                .map(HttpResultFunction())
                .map(UserProviderImplExclusiveCouponListMapper)
                .awaitFirstOrNull() ?: return false

            if (list.isEmpty()) return false
            activity.routeComposePage(
                ExclusiveCouponDialog::class.java,
                ComposeRouteType.Dialog,
                SheetStyle.FORM_SHEET(true, true),
                extra = ExclusiveCouponDialog.packExtras(list)
            )
            return true
        } catch (e: Exception) {
            e.sendException()
            return false
        }
    }

    private suspend fun getPersistLaunchPopupConfig(
        context: Context,
        space: BlockDTO,
    ): PreferentialFragment.PopupConfig? {
        val popup = apiService(WorkSpaceApiService::class.java).launchScreenInfoV2(space.spaceId ?: "")
            .map(HttpResultFunction(emptyList()))
            .mapOptionalX { OptionalX.of(it.find { p -> p.showType == LaunchScreenPopup.ShowType.FULL_SEARCH }) }
            .awaitFirstOrNull() ?: return null

        val loginId = getLoginUserId().awaitFirstOrNull()
        // Only users who can edit the workspace see the popup. A missing login id is checked as
        // "".
        if (!space.isEditorForUser(loginId.orEmpty())) return null

        // Show counters are keyed by activityId and spaceId. A null activityId becomes "".
        val activityId = popup.activityId ?: ""
        // The spaceId is part of the key only when isSpaceSensitive is true; otherwise it is ""
        // and the counts are shared across spaces. The next statement applies the total limit:
        // null means 1, -1 means unlimited, otherwise the stored count must be lower, so with
        // limit 3 and count 3 the function returns null.
        val spaceId = (space.spaceId.takeIf { popup.isSpaceSensitive == true }).orEmpty()

        (popup.totalPopupLimit ?: 1).takeIf { it == -1 || PreferentialConfig.getShowCount(activityId, spaceId) < it }
            ?: return null

        // A null, zero or negative daily limit becomes 1.
        val dailyPopupLimit = (popup.dailyPopupLimit ?: 1).takeIf { it > 0 } ?: 1

        val showTimeList = PreferentialConfig.getShowTimeList(activityId, spaceId)

        // Checks only the time at index dailyPopupLimit - 1. For example, with a limit of 2 and
        // two stored times, the popup is skipped when the second one falls on today.
        if (showTimeList.size >= dailyPopupLimit && DateUtils.isToday(showTimeList[(dailyPopupLimit - 1)])) return null

        // Light or dark resources are chosen from the current skin. When that variant is missing,
        // nothing is shown.
        val res = if (context.isDarkSkin) popup.resources?.dark else popup.resources?.light
        res ?: return null

        // The show is recorded before the config is returned, so it is counted even if displaying
        // the sheet later fails.
        PreferentialConfig.addShowCount(activityId, spaceId, dailyPopupLimit)

        // Missing header, body and link become empty strings, and a missing confirm type becomes
        // OPEN_UPGRADE.
        return PreferentialFragment.PopupConfig(
            res.header.orEmpty(),
            res.body.orEmpty(),
            popup.activityLink.orEmpty(),
            popup.resources?.confirmType ?: LaunchScreenPopup.ConfirmType.OPEN_UPGRADE,
            popup.upgradeType,
            popup.resources?.confirmText
        )
    }

    override fun startOnlineService(context: Context) {
        val appId = "YOUR_WECHAT_APP_ID"
        // Creates the SDK client with the app id above.
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
        // Chat opens only when the installed app's supported API level is at least
        // SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT. Otherwise a toast is shown.
        if (api.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            // 支持打开企微客服
            val req = WXOpenCustomerServiceChat.Req().apply {
                corpId = "YOUR_WECOM_CORP_ID"
                url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
            }
            // The request carries only the corp id and the chat url set above.
            api.sendReq(req)
        } else {
            ToastUtils.showToast(
                applicationContext.getString(com.next.space.cflow.resources.R.string.userproviderimpl_kt_str_0),
            )
        }
    }

    override fun getWorkspaceCapacity(spaceId: String): Observable<WorkspaceCapacity> {
        // Uses the firstCache policy with a cache time of 2 days, which is 172,800,000
        // milliseconds.
        return WorkspaceRepository.getCapacity(
            spaceId, CacheType.firstCache, 2.days.inWholeMilliseconds
        )
    }

    override fun checkBlockLimit(spaceId: String?): Observable<Unit> {
        return RightsLimitManager.checkBlockLimit(spaceId)
    }

    override fun getBlockLimit(spaceId: String?): Observable<Boolean> {
        return RightsLimitManager.getBlockLimit(spaceId).map(UserProviderImplBlockLimitFlagMapper)
    }

    override fun showBlockReachLimitDialog(fm: FragmentManager, space: BlockDTO) {
        RightsLimitManager.showBlockReachLimitDialog(fm, space)
    }

    override fun aiEnable(
        spaceId: String?,
        userIdOrNull: String?
    ): Observable<kotlin.Pair<Boolean, Int>> {
        // Both arguments are ignored. The method always emits a single pair made of the
        // synchronous config flag and 0.
        return Observable.just(aiEnableSync() to 0)
    }

    override fun aiEnableSync(): Boolean {
        // A missing config or a missing flag means AI is disabled.
        return UserProvider.instance.getCurrentAppConfig()?.aiEnable ?: false
    }

    override fun isGPTEnabled(): Observable<Boolean> {
        return aiEnable(null, null).map { it.first }
    }

    override fun spaceMoreDialogClass(): Class<out IComposePage> {
        return SpaceMoreDialog::class.java
    }

    override fun getInvitationText(
        nickName: String,
        spaceTitle: String,
        invitationId: String?,
        userInviteCode: String
    ): String {
        // The five format arguments go in this order: nickname, space title, h5 host, invitation
        // id with null turned into "", and invite code. They must match the placeholders in
        // user_invitation_detail.
        return applicationContext.getString(com.next.space.cflow.resources.R.string.user_invitation_detail).format(
            nickName.orEmpty(),
            spaceTitle.orEmpty(),
            GlobalHostConfig.h5Host,
            invitationId.orEmpty(),
            userInviteCode.orEmpty(),
        )
    }

    override fun showEditDomainDialog(fragment: Fragment, spaceId: String, onUpdate: (() -> Unit)?) {
        // The length limits come from config resources and are passed to the dialog helper,
        // together with this provider for saving the domain.
        val domainMaxLength =
            fragment.resources.getInteger(com.next.space.cflow.config.R.integer.domain_max_length)
        val domainMinLength =
            fragment.resources.getInteger(com.next.space.cflow.config.R.integer.domain_min_length)
        // The workspace is loaded first. The dialog is shown on the main thread, and the
        // subscription is tied to the fragment's lifecycle.
        getWorkspace(spaceId)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(fragment)
            .subscribe(
                UserProviderImplEditDomainDialogShower(
                    fragment,
                    domainMaxLength,
                    this,
                    spaceId,
                    onUpdate,
                    domainMinLength
                )
            )
    }

    override fun getWorkspaceSettingFragment(
        fragmentManager: FragmentManager,
        spaceId: String
    ): Fragment {
        return WorkspaceDetailsFragment.newInstance(spaceId)
    }

    /**
     * Errors are shown through the global error handler, centered on screen. The stream is bound
     * to the fragment, so the caller still has to subscribe to the returned proxy.
     */
    internal fun updateDomain(
        fragment: Fragment,
        spaceId: String,
        domain: String
    ): ObservableSubscribeProxy<Boolean> = WorkspaceRepository.updateDomain(spaceId, domain)
        .observeOn(AndroidSchedulers.mainThread(), false)
        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
        .bindLifecycle(fragment)

    override fun advertisementActivate(
        oaid: String,
        vaid: String?,
        aaid: String?
    ): Observable<Boolean> {
        // defer builds DeviceInfoDTO at subscription time, so the userAgent read then is the one
        // that gets sent.
        return Observable.defer {
            apiService(ReportApiService::class.java).advertisementActivate(
                DeviceInfoDTO(
                    oaid, vaid, aaid, null,
                    BaseHttpHeaderInterceptor.userAgent, null
                )
            ).map(HttpResultFunction())
        }.subscribeOn(Schedulers.io())
    }

    override fun createSpace(fragmentManager: FragmentManager) {
        val workspaceTypeDialogFragment =
            WorkspaceTypeSelectionActivity.getFirstFragment().apply {
                componentObservable.bindLifecycle(this)
                    .subscribe(UserProviderImplCreatedWorkspaceSelector(this))
            }
        val baseBottomSheetNavigationDialogFragment =
            BaseBottomSheetNavigationDialogFragment(
                defaultNavHost = {
                    workspaceTypeDialogFragment
                }
            )
        baseBottomSheetNavigationDialogFragment.show(fragmentManager, "createWorkspaceDialog")
    }

    override fun welfareUnread(cacheType: CacheType): Observable<Int> {
        // Reads the last welfare unread time on the io thread and passes it to the counter with
        // the caller's cache policy. Errors are replaced by the value from
        // UserProviderImplWelfareUnreadErrorToZero.
        return Observable.fromCallable {
            UserSpService.lastWelfareUnreadTime
        }.subscribeOn(Schedulers.io())
            .flatMap(UserProviderImplWelfareUnreadCounter(cacheType))
            .onErrorReturn(UserProviderImplWelfareUnreadErrorToZero)
    }

    override fun openWpsEditor(blockId: String, ossKey: String, sid: String?) {
        // Returns without doing anything when there is no top activity.
        val activity = topFragmentActivity
        if (activity === null) return

        // Every selected workspace emission is passed to the opener on the main thread, together
        // with the activity and the document's ids.
        UserProvider.instance.getSelectWorkspace()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(UserProviderImplWpsEditorOpener(activity, this, blockId, ossKey, sid))
    }

    fun openWps(blockId: String, ossKey: String, sid: String?) {
        // The ossKey is encoded as UTF-8, then Base64, and placed in the oss query parameter next
        // to the block id.
        var url =
            "https://${GlobalHostConfig.h5Host}/preview-office?id=$blockId&oss=${
                Base64.encode(ossKey.toByteArray(Charsets.UTF_8)).decodeToString()
            }"
        // sid is appended only when it is non-null and non-empty.
        if (!sid.isNullOrEmpty()) {
            url += "&sid=$sid"
        }
        // The finished url is passed to the "/common/webView" route under the "url" extra.
        DRouter.build("/common/webView").putExtra("url", url).start()
    }

    @Throws(UnsupportedEncodingException::class)
    override fun xiaomiLog(oaid: String, convType: ConvType): Observable<JsonObject> {
        // When XiaomiUtils returns no url, "" is sent.
        return apiService(UserApiService::class.java).xiaomiLog(XiaomiUtils.getUrl(oaid, convType) ?: "")
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override fun oppoLog(oaid: String, convType: Int): Observable<JsonObject> {
        // The same millisecond timestamp is used in three places: the body's timestamp field, the
        // signed string and the time argument of the request.
        val time = System.currentTimeMillis()
        // Gson turns the fixed fields, the conversion type and the encoded oaid into the JSON text
        // that is both sent and signed.
        val jsonElement = Gson().toJson(mapOf(
            "appType" to 1,
            "clientIp" to "127.0.0.1",
            "dataType" to convType,
            "ascribeType" to 0,
            "channel" to 1,
            "ouid" to OppoUtils.encode(oaid.toByteArray(Charsets.UTF_8)),
            "type" to 2,
            "pkg" to "com.next.space.cflow", // 包名
            "timestamp" to time // 毫秒时间戳
        )
        )
        // The signature is the md5 of the JSON text, the timestamp and a fixed suffix, lower-cased
        // with Locale.ROOT so the result does not depend on the device locale.
        val sign = "$jsonElement${time}YOUR_OPPO_SIGN_KEY".md5().lowercase(Locale.ROOT)
        return apiService(UserApiService::class.java).oppoLog(
            sign,
            time,
            body = jsonElement,
        )
    }

    override fun jumpPaymentForRedemptionCode(
        navController: INavigationController,
        sharePageId: String,
        codeCount: Int,
        amount: Double
    ): Observable<Pair<Fragment, Boolean>> {
        // Uses the selected workspace's uuid. When there is none, a toast is shown and the stream
        // completes empty.
        val spaceId = WorkspaceRepository.getSelectedSync()?.uuid
        if (spaceId.isNullOrEmpty()) {
            ToastUtils.showToast("空间信息获取失败")
            return Observable.empty()
        }
        // The payment is set up as a redemption-code plan with an empty plan id, the amount
        // converted to a Float cash value, and FILE as the pay source.
        val fragment = PaymentFragment.newInstance(
            WorkspaceUpgradeExecutor(
                payInfo = PayInfo(cash = amount.toFloat()),
                spaceId = spaceId,
                plan = PlanDTO().apply {
                    spacePlanType = SpacePlanType.REDEMPTION_CODE
                    id = ""
                },
                payFrom = PayFrom.FILE,
                sharePageId = sharePageId,
                codeCount = codeCount,
            )
        )
        if (navController == null) {
            val supportFragmentManager = topFragmentActivity?.supportFragmentManager
                ?: return Observable.empty()
            // Hosts the payment fragment in a form-sheet dialog on the top activity, and returns
            // empty when there is no such activity.
            BaseBottomSheetNavigationDialogFragment(
                sheetStyle = SheetStyle.FORM_SHEET(true),
                defaultNavHost = { fragment },
            ).show(supportFragmentManager, "PaymentForRedemptionCode")
        } else {
            // Pushes the payment fragment onto the caller's navigation stack.
            navController.navigation(fragment)
        }
        // The caller gets the payment result from the fragment in both the sheet case and the
        // navigation case.
        return fragment.componentObservable.map { Pair(it.first, it.second) }
    }

    override fun jumpMyRedemptionCodes(
        navController: INavigationController,
        pageId: String
    ) {
        // Pushes the redemption code list for pageId onto the caller's navigation stack and
        // returns nothing.
        navController.navigation(MyRedemptionCodesFragment.newInstance(pageId))
    }

}
