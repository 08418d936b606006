/*
 * A service interface for the signed-in user, workspaces, pages, plans, limits and related
 * dialogs, looked up through DRouter by the companion's getInstance. Most results are RxJava
 * Observables, and the Sync or Blocking variants answer directly. Several defaults, such as
 * isMemberSync's userId and the CacheType arguments, are computed when the call is made. UserExt
 * and UserProviderExt reach it only through getInstance.
 */
package com.next.space.cflow.user.provider

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.didi.drouter.api.DRouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PageWidthMode
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.UserSettingDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.compose.IComposePage
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.utils.ConvType
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.next.space.cflow.user.provider.model.TeamInfo
import com.next.space.cflow.user.provider.model.UserPermission
import com.next.space.cflow.user.provider.model.UserQuery
import com.next.space.cflow.user.provider.model.WarningEntity
import com.zenrorel.arch.fragment.navigation.INavigationController

import io.reactivex.rxjava3.core.Observable

import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import retrofit2.CacheType

/**
 * The getters (getLoginUser, getSelectWorkspace, ...) are in UserProviderGetters, declared in Java
 * so that callers may read them as properties too.
 */
interface UserProvider : UserProviderGetters {

    companion object {
        /**
         * Asks DRouter for the service on every call, with no caching here. If the lookup yields
         * null or another type, the as-cast throws.
         */
        fun getInstance(): UserProvider {
            return DRouter.build(UserProvider::class.java).getService() as UserProvider
        }

        /**
         * The same as getInstance(), for callers that read it as a property.
         */
        val instance: UserProvider
            /**
             * JvmName keeps this getter from clashing with getInstance() in the JVM class.
             */
            @JvmName("instanceValue") get() = getInstance()

        const val CHECK_SPACE_AI_USER_ID= "check_space_ai_user_id"

        const val DEFAULT_AI_MODEL = "auto"
    }


    fun init()

    fun syncLoginUser(): Observable<UserDTO>

    /**
     * RxJava cannot emit null, so an absent user arrives wrapped in OptionalX rather than as null.
     */
    fun observeLoginUserChanges() : Observable<OptionalX<UserDTO?>>

    fun getUserPageWidthSetting(): Observable<PageWidthMode>

    fun getWorkspace(spaceId: String): Observable<BlockDTO>

    /**
     * Unlike getWorkspace it answers directly, and its nullable type means callers must handle the
     * case of no block.
     */
    fun getWorkspaceBlocking(id: String): BlockDTO?

    fun getUser(userId: String): Observable<UserDTO>

    /**
     * Both put methods emit Unit, so subscribers get no users back.
     */
    fun putUsers(users: Collection<UserDTO>): Observable<Unit>

    fun putUsersMemory(users: Collection<UserDTO>): Observable<Unit>

    /**
     * Nullable, unlike getUser's Observable, so the caller must check for a missing user.
     */
    fun getUserBlocking(userId: String): UserDTO?

    fun getTeamInfo(spaceId: String): Observable<TeamInfo>

    fun getUserList(userIdList: List<String>): Observable<List<UserDTO>>

    /**
     * The cache policy is a per-call argument. Here it defaults to ifCache, while plan and guest
     * lookups use other defaults.
     */
    fun getAppConfig(cacheType: CacheType = CacheType.ifCache): Observable<AppConfigDTO>

    /**
     * Emits a Boolean, while checkBlockLimit emits Unit and is what UserProviderExt's operator
     * waits on before it subscribes the wrapped source.
     */
    fun getBlockLimit(spaceId: String? = null): Observable<Boolean>

    /**
     * 检查某个空间的多维表记录是否已达上限
     */
    fun checkBlockLimit(spaceId: String? = null): Observable<Unit>

    fun getSelectPageIdSync(): String?

    fun getSelectPage(): Observable<BlockDTO>

    /**
     * 选中一个空间
     */
    fun selectWorkspace(spaceId: String): Observable<BlockDTO>

    /**
     * 观察用户选中空间变化
     */
    fun observeWorkSpaceSelectChange(): Observable<BlockDTO>

    /**
     * 观察所有空间信息的变化
     */
    fun observeAllWorkSpaceChange(): Observable<List<BlockDTO>>

    /**
     *  获取当前Workspace 操作权限
     */
    fun subscriptionData(spaceId: String): Observable<List<UserPermission>>

    /**
     * 观察某个页面选中变化
     */
    fun observeSelectPageChange(): Observable<BlockDTO>

    /**
     * 选中某个页面
     */
    fun selectPage(select: BlockDTO): Observable<BlockDTO>

    /**
     *
     * 发送简单文本告警
     * */
    fun sendSimpleWarning(title: String, message: String): Observable<JsonElement>

    /**
     * Defaults to onlyRemote, with a cacheTime of one day, which is 86,400,000 milliseconds.
     */
    fun getSpaceGuests(space: String,
                       cacheType: CacheType = CacheType.onlyRemote,
                       cacheTime:Long= TimeUnit.DAYS.toMillis(1)): Observable<GuestsResultDTO>

    /**
     * Synchronous. invitationId may be null, while the other three strings are required.
     */
    fun getInvitationText(nickName:String,spaceTitle:String,invitationId:String?,userInviteCode:String):String

    /**
     * Both warning calls return the raw JsonElement response rather than a typed model.
     */
    fun sendAppWarning(body: WarningEntity): Observable<JsonElement>

    fun isLogin():Observable<Boolean>

    fun getWorkspaceCapacity(spaceId: String): Observable<WorkspaceCapacity>

    fun getWorkspaceMembers(spaceId: String): Observable<List<UserDTO>>

    fun getWorkspaceMemberCount(spaceId: String): Observable<Int>

    fun getSpaceViewBySpaceId(spaceId: String): Observable<SpaceViewDTO?>

    /**
     * typeName may be null, and both plan lookups default to firstCache.
     */
    fun getWorkspacePlan(typeName:PlanType?,
                         cacheType: CacheType = CacheType.firstCache): Observable<PlanDetails>


    fun getWorkspacePlans(cacheType: CacheType  = CacheType.firstCache): Observable<List<PlanDetails>>


    /**
     * 未读任务
     */
    fun welfareUnread(cacheType: CacheType  = CacheType.firstCache): Observable<Int>

    /**
     * Each jump call emits an android.util.Pair of a Fragment and a result value. For the task
     * list and settings, the result is only Unit.
     */
    fun jumpNewUserTaskList(fm: FragmentManager): Observable<android.util.Pair<Fragment, Unit>>

    fun jumpSetting(fm: FragmentManager): Observable<android.util.Pair<Fragment,Unit>>

    /**
     * Here the second element is a BlockDTO instead of Unit.
     */
    fun jumpWorkspaceSwitch(fm: FragmentManager): Observable<android.util.Pair<BottomSheetDialogFragment, BlockDTO>>

    /**
     * 跳转帮助中心
     */
    fun jumpHelpCenter(context: Context)

    /**
     * 启动在线客服
     */
    fun startOnlineService(context: Context)


    fun isMember(): Observable<Boolean>

    /**
     * The default userId is read from getLoginUserIdBlock() on each call. UserExt's getDisplayName
     * passes a user's uuid, or an empty string when it is null.
     */
    fun isMemberSync(userId:String = this.getLoginUserIdBlock()): Boolean

    /**
     * 当前空间当前用户是否可编辑 / 管理权限
     * @param userId 用户ID,可以不传
     */
    fun isEditorSync(userId:String = this.getLoginUserIdBlock()): Boolean


    /**
     * 获取 OPPO 渠道归因上报转化信息
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun oppoLog(oaid: String,convType: Int):Observable<JsonObject>


    /**
     * 获取小米渠道归因上报转化信息
     */
    @Throws(UnsupportedEncodingException::class)
    fun xiaomiLog(oaid: String,convType: ConvType):Observable<JsonObject>


    /**
     * 渠道激活归因
     * @param oaid 设备 oaid
     * @param vaid 设备 vaid
     * @param aaid 设备 aaid
     */
    fun advertisementActivate(oaid: String,vaid:String?=null,aaid:String?=null):Observable<Boolean>


    fun checkUpdate(activity: FragmentActivity)

    /** 校验当前空间下自定义模板数量是否触达上限。 */
    fun assertInCustomTemplatesLimit(spaceId: String): Observable<Unit>

    /** 获取或初始化 AI 模型。 */
    fun getOrInitAiModel():Observable<String>

    /** 同步返回当前是否已开放 AI。 */
    fun aiEnableSync():Boolean

    /**
     * Whether AI (GPT) may be used here, as the app config says.
     */
    fun isGPTEnabled(): Observable<Boolean>

    /**
     * Returns kotlin.Pair, unlike the android.util.Pair used by the jump and invitation methods,
     * and both arguments default to null.
     */
    fun aiEnable(
        spaceId: String? = null,
        userIdOrNull:String ?=null
    ):Observable<Pair<Boolean,Int>>

    /**
     * Both lookups take one string that may hold either a phone number or an email.
     */
    fun usersTemporary(phoneOrEmail:String): Observable<UserDTO>

    fun usersFind(phoneOrEmail:String): Observable<UserDTO>

    /**
     * 同步用户 root 根节点。
     */
    fun syncUserRoot(): Observable<RecordInfoDTO>

    /**
     * localOnly has a default but comes before the required settingDTO, so a Kotlin call that
     * omits localOnly must name settingDTO.
     */
    fun updateUserSetting(localOnly:Boolean=true,settingDTO: UserSettingDTO):Observable<Boolean>

    fun openWpsEditor(blockId: String, ossKey: String, sid: String? = null)
    /**
     * 展示优惠弹框
     */
    fun showPreferentialDialog(activity: FragmentActivity)

    /**
     * 展示用户奖励弹框
     */
    fun showUserRewardsDialog(activity: FragmentActivity, nextJob:(()->Unit)? = null)

    /**
     * Both ids may be null, and the emitted value is typed only as Any.
     */
    fun setLastClipperLocation(spaceId: String?, pageId: String?): Observable<Any>

    /**
     * Returns a class, not an instance, of an IComposePage type.
     */
    fun spaceMoreDialogClass(): Class<out IComposePage>

    /**
     * 显示空间外链域名编辑弹窗。
     * @param fragment 作为 Dialog parent fragment
     * @param spaceId 空间 id
     * @param onUpdate 更新后回调
     */
    fun showEditDomainDialog(
        fragment: Fragment,
        spaceId: String,
        onUpdate: (() -> Unit)? = null
    )

    /**
     * 展示块数量达到上限弹框
     * @param fm
     * @param space: 所在空间
     */
    fun showBlockReachLimitDialog(fm: FragmentManager,space: BlockDTO)



    /**
     * 创建空间
     */
    fun createSpace(fragmentManager: FragmentManager)


    /**
     * 获取空间设置 Fragment
     */
    fun getWorkspaceSettingFragment(fragmentManager: FragmentManager, spaceId: String): Fragment


    /**
     * 通用升级弹窗
     */

    fun showCommonUpgradeDialog(spaceId: String, targetPlanType: PlanType? = null, from: PayFrom = PayFrom.SET_VERSION)

    /**
     * 展示邀请成员
     */

    fun showInvitation(
        item: BlockDTO,
        fragmentManager: FragmentManager,
        sheetStyle: SheetStyle = SheetStyle.FORM_SHEET(false, false)
    ):Observable<android.util.Pair<Fragment,Boolean>>

    /**
     * 查询记录
     */
    fun recordsQuery(requests: List<UserQuery>): Observable<RecordsQueryDTO>

    /**
     * 跳转我的兑换码
     */
    fun jumpMyRedemptionCodes(navController: INavigationController, pageId: String)

    /**
     * 跳转购买兑换码界面
     */
    fun jumpPaymentForRedemptionCode(
        navController: INavigationController,
        sharePageId: String,
        codeCount: Int,
        amount: Double
    ): Observable<android.util.Pair<Fragment, Boolean>>

}
