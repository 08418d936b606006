/*
 * Keeps user records in three layers: an in-memory LruCache keyed by uuid, an ObjectBox store
 * reached through getBox, and the remote UserApiService. Reads try the cache or the local box
 * first and go to the network only on a miss; network results are written back into the cache, and
 * into the box through putUsers or onUserLogin. Login state lives in UserSpService. The password,
 * token and sync paths end in onUserLogin, which stores the user, writes the login fields and
 * emits on loginUserChanges; logOut and logOutClear emit an empty value instead. Edits to the user
 * are not written straight into the box but sent as EditorProvider transactions.
 */
package com.next.space.cflow.user.repo

import android.project.com.editor_provider.EditorProvider

import androidx.collection.LruCache

import com.google.gson.JsonElement
import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.UserPO
import com.next.space.block.model.UserPO_
import com.next.space.block.model.UserSettingDTO
import com.next.space.block.model.UserTempData
import com.next.space.block.model.user.CancelAccountReqDTO
import com.next.space.block.model.user.OccupationDTO
import com.next.space.block.model.user.UserInfoImproveDto
import com.next.space.block.model.user.auth.AuthResponseDTO
import com.next.space.block.model.user.auth.AuthStatus
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.SingleTableReq
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.commons.withSalt
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.md5
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.repo.DiffRepo
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.BuildConfig
import com.next.space.cflow.user.api.AuthApiService
import com.next.space.cflow.user.api.ReportApiService
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.model.CaptchaType
import com.next.space.cflow.user.model.CheckUserDto
import com.next.space.cflow.user.model.CreditBalanceStatistics
import com.next.space.cflow.user.model.DeviceInfoDTO
import com.next.space.cflow.user.model.GuestsVO
import com.next.space.cflow.user.model.LoginAuthenticationReq
import com.next.space.cflow.user.model.LoginCaptchaReq
import com.next.space.cflow.user.model.LoginPasswordReq
import com.next.space.cflow.user.model.PublicDataResp
import com.next.space.cflow.user.model.SendSmsReq
import com.next.space.cflow.user.model.SignupReq
import com.next.space.cflow.user.model.UserAuthorizationType
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.NewUserActivityEntity
import com.next.space.cflow.user.provider.model.RecordsQueryReq
import com.next.space.cflow.user.provider.model.UserQuery
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.provider.tracker.EVENT
import com.next.space.cflow.user.provider.tracker.UmengUtils
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.objectbox.buildSingle
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.observableChange
import com.zenrorel.objectbox.toObjectBoxId
import com.zenrorel.speed.collections.mutableMapOfExpectedSize
import com.zenrorel.utils.DLog

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.UUID

import retrofit2.CacheType

/**
 * A process-wide singleton, so the cache and the login subject below are shared by every caller of
 * the repository.
 */
object UserRepository : IUserRepository {

    /**
     * androidx LruCache counts each entry as size 1 unless sizeOf is overridden, so this holds up
     * to 2048 users. Values may be UserPO rows or plain UserDTOs, depending on which method wrote
     * them; a user whose uuid is null is stored under "" by the put helpers.
     */
    internal val userLruCache: LruCache<String, UserDTO> = LruCache(2 * 1024)

    /**
     * A PublishSubject does not replay, so a subscriber only sees logins and logouts that happen
     * after it subscribes; observeLoginUserChanges puts the current user in front to make up for
     * this.
     */
    private val loginUserChanges: PublishSubject<OptionalX<UserDTO>> = PublishSubject.create()

    /**
     * Runs on first access to the object. Every stored row is copied into the cache on an io
     * thread, so later getUserBlocking calls can hit memory.
     */
    init {
        // 后台预先打开用户库并载入内存缓存
        Observable.fromCallable { getBox() }
            .subscribeOn(Schedulers.io())
            .map { box ->
                try {
                    // Rows without a uuid are skipped, since they have no cache key.
                    box.all.forEach { po ->
                        po.uuid?.let {
                            userLruCache.put(it, po)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // The map block catches read errors itself, so retry(3) only re-runs the chain
                // when opening the store in getBox throws.
                box
            }
            .retry(3)
            .subscribe()
    }

    /**
     * Called by every read and write in this object. noReaderThreadLocals stops ObjectBox from
     * binding reader transactions to threads, and queryAttempts(4) lets a query be tried up to
     * four times on a database error before it fails.
     */
    internal fun getBox(): Box<UserPO> {
        val builder = MyObjectBox.builder()
            .noReaderThreadLocals()
            .queryAttempts(4)
        val store = builder.buildSingle("user_table", true)
        AnrDiagnostics.watchStore(store, "user")
        return store.boxFor(UserPO::class.java)
    }

    /**
     * The lookup is deferred until subscription and reads the local box, not the LRU cache. On a
     * miss the server is asked; the answer goes into memory only, not into the box.
     */
    override fun getUser(userId: String) = Single.defer {
        val userDTO = getUserInfoBlocking(userId)
        if (userDTO != null){
            Single.just(userDTO)
        }else{
            apiService<UserApiService>().recordsQuery(RecordsQueryReq(listOf(UserQuery(userId)))).map(HttpResultFunction())
                .flatMap { records ->
                    val users = records.users.orEmpty()
                    // blockingFirst waits for the cache write to finish before the user is
                    // emitted, so a getUserBlocking call that follows sees it.
                    putUsersMemory(users.values).blockingFirst()
                    val user = users[userId]
                    // A user is emitted only when the server returns a record whose uuid matches
                    // the request. Otherwise the chain is empty and singleOrError signals
                    // NoSuchElementException.
                    if (user?.uuid?.toString() == userId) {
                        Observable.just(user)
                    } else {
                        Observable.empty<UserDTO>()
                    }
                }
                .singleOrError()
        }
    }.subscribeOn(Schedulers.io())


    /**
     * Example: with ids [a, b, c] and only a in the box, the request asks for b and c, and the
     * result is a followed by whatever the server returns. The box rows are not refreshed when
     * every id is found locally.
     */
    override fun getUserList(userIdList: List<String>): Observable<List<UserDTO>> {
        return getMultiUserInfo(userIdList).flatMap { list ->
            if (list.size < userIdList.size) {
                // Rows with a null uuid map to "" and are dropped, so their ids are asked for
                // again.
                val set = list.map { it.uuid ?: "" }.filter { it.isNotEmpty() }
                apiService<UserApiService>().recordsQuery(
                    RecordsQueryReq(userIdList.filterTo(mutableSetOf()) { it !in set }
                        .map { UserQuery(it) })
                )
                    .map(HttpResultFunction())
                    .flatMap { records ->
                        val remoteList = records.users.orEmpty().values
                        putUsersMemory(remoteList).blockingFirst()
                        Observable.just(list + remoteList)
                    }
            } else {
                // The explicit type widens the List<UserPO> from the box to List<UserDTO>, which
                // works because UserPO is stored in the UserDTO cache and is therefore a UserDTO.
                Observable.just<List<UserDTO>>(list)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * On a cache hit the caller gets a copy, so changing fields on it leaves the cached entry
     * alone. On a miss the row loaded from the box is both cached and returned as the same
     * instance.
     */
    override fun getUserBlocking(userId: String): UserDTO? = userLruCache[userId]?.copy() ?: try {
        getBox().getSafe(userId.toObjectBoxId())?.also {
            userLruCache.put(it.uuid ?: "", it)
        }
    } catch (e: Throwable) {
        // 读取本地库失败时按无数据处理
        null
    }

    /**
     * Ids with no record are dropped, so the result can be shorter than the input and its
     * positions need not match it.
     */
    override fun getUsersBlocking(userIds: Collection<String>): List<UserDTO> =
        userIds.mapNotNull { getUserBlocking(it) }

    /**
     * Keys are the requested ids, not the uuids of the records. A missing id gets no entry, and
     * duplicate ids collapse into one.
     */
    override fun getUsersMapBlocking(userIds: Collection<String>): Map<String, UserDTO> {
        val map: MutableMap<String, UserDTO> = mutableMapOfExpectedSize(userIds.size)
        userIds.forEach { id ->
            getUserBlocking(id)?.let { map[id] = it }
        }
        return map
    }

    /**
     * Only rows whose uuid matches exactly, case included, are watched.
     */
    override fun observeUserChange(uuid: String): Observable<UserDTO> =
        Observable.defer {
            getBox().query()
                .equal(UserPO_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .observableChange()
        }
            .subscribeOn(Schedulers.io())
            .flatMap { list ->
                try {
                    // first() throws on an empty result. That case is turned into no emission, so
                    // a deleted or absent user produces nothing instead of an error.
                    Observable.just<UserDTO>(list.first())
                } catch (e: Exception) {
                    Observable.empty()
                }
            }
            .distinctUntilChanged()
            .doOnNext { DLog.info("user cache ${it.uuid} update") }

    /**
     * The cache receives the DTOs as given, while the box receives UserPO copies made by a Gson
     * round trip, written with putBatched in groups of 1000. retry(3) re-runs the whole callable,
     * including the cache puts, which are harmless to repeat.
     */
    override fun putUsers(users: Collection<UserDTO>): Observable<Unit> {
        return Observable.fromCallable {
            users.forEach { userLruCache.put(it.uuid ?: "", it) }
            getBox().putBatched(users.map {
                // A new Gson instance is built for each user.
                GsonFactory.createGson(false, false).let { gson ->
                    return@map gson.fromJson(gson.toJson(it), UserPO::class.java)
                }
            }, 1000)
        }.retry(3).subscribeOn(Schedulers.io())
    }

    /**
     * Writes to memory only, so these entries are gone once the process ends unless they are also
     * in the box.
     */
    fun putUsersMemory(users: Collection<UserDTO>): Observable<Unit> {
        return Observable.fromCallable {
            users.forEach { userLruCache.put(it.uuid ?: "", it) }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Setting loginState to -1 makes getLoginId return null. The login id, the authorization
     * token, the box and the cache are all kept, and the tracker id is cleared.
     */
    fun logOut(): Observable<Boolean> {
        return Observable.fromCallable {
            UserSpService.loginState = -1
            DataTrackerUtils.clearUserUniqueID()
            loginUserChanges.onNext(OptionalX.empty())
            true
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Does what logOut does and also clears the stored login id and authorization token.
     */
    fun logOutClear(): Observable<Boolean> {
        return Observable.fromCallable {
            UserSpService.loginState = -1
            UserSpService.loginId = ""
            UserSpService.authorization = ""
            DataTrackerUtils.clearUserUniqueID()
            loginUserChanges.onNext(OptionalX.empty())
            true
        }.subscribeOn(Schedulers.io())
    }

    fun geSmsCode(captchaType: CaptchaType, phone: String): Observable<Boolean> =
        apiService<UserApiService>().getSmsCode(phone, SendSmsReq(captchaType)).map(HttpResultFunction())

    fun checkUserExistence(phone: String): Observable<CheckUserDto> =
        apiService<UserApiService>().checkUserExistence(phone).map(HttpResultFunction())

    /**
     * A non-blank password is salted and hashed with md5 before it is sent; a blank one becomes
     * null, and the account is then logged in with the SMS code instead.
     */
    fun signup(request: SignupReq): Observable<UserDTO>  {
        val needResetPassword = !request.password.isNullOrBlank()
        val newRequest =request.copy(password = if (needResetPassword) request.password?.withSalt()?.md5() else null)
        return Observable.just(newRequest)
            .flatMap { apiService<UserApiService>().signup(
                newRequest
            ) }
            .map(HttpResultFunction())
            .doOnError {
                if (BuildConfig.DEBUG) {
                    val userSignup =
                        onUserLogin(UserDTO().also { userDTO ->
                            userDTO.uuid = UUID.randomUUID().toString()
                            userDTO.phone = newRequest.phone
                                ?: (System.currentTimeMillis() / 1000).toString()
                            userDTO.nickname = "火影忍者"
                            userDTO.avatar =
                                "https://assets.example/image/avatar.png"
                            // UserDTO has no create_time, account or identity fields to fill
                            userDTO.email=request.email
                        }).blockingFirst()
                    if (userSignup != null){
                        throw InterruptedException("HTTP_SUCCESS")
                    }
                }
            }
            .doOnNext {
                // only an answer with code 200 gets past HttpResultFunction, so this runs on success
                run {
                    // The raw request.password is passed here because loginByPassword salts and
                    // hashes it itself; passing newRequest.password would hash it twice.
                    if (needResetPassword){
                        loginByPassword(request.account?:"",request.password?:"").blockingFirst()
                    }else {
                        loginByCode(request.account ?: "", request.code ?: "").blockingFirst()
                    }
                }
            }
            .flatMap { syncUser() }
    }

    /**
     * The check runs at subscription because of defer. Phone, login id and token must all be
     * non-empty; if any is missing, the chain fails with a localized message before any network
     * call.
     */
    fun loginByLogical(): Observable<UserDTO> = Observable.defer {
        if (UserSpService.loginPhone.isNotEmpty() && UserSpService.loginId.isNotEmpty() && UserSpService.authorization.isNotEmpty()) {
            syncUser()
        } else {
            Observable.error(RuntimeException(applicationContext.getString(R.string.userrepository_kt_str_0)))
        }
    }

    fun loginByCode(account: String, code: String): Observable<UserDTO> {
        return apiService<UserApiService>()
            .login(LoginCaptchaReq(account, code))
            .map(HttpResultFunction())
            .flatMap(UserRepositoryCodeLoginHandler)
    }

    /**
     * Its side effects happen at call time, not at subscription: the box put, the cache put of the
     * converted row, the UserSpService writes, the tracker id and the subject emission. Whatever
     * syncUserRoot emits is replaced by the user, and its errors or an empty result also give the
     * user, so a login never fails because of the root sync.
     */
    fun onUserLogin(user: UserDTO): Observable<UserDTO> {
        getBox().put(
            GsonFactory.createGson(false, false).let {
                return@let it.fromJson(it.toJson(user), UserPO::class.java)
            }.also { userLruCache.put(it.uuid ?: "", it) }
        )
        UserSpService.loginId = user.uuid ?: ""
        UserSpService.loginPhone = user.phone ?: ""
        // 标记为已登录
        UserSpService.loginState = 1
        DataTrackerUtils.setUserUniqueID(user.uuid ?: "")
        loginUserChanges.onNext(OptionalX.of(user))
        return syncUserRoot().map { user }
            .onErrorReturnItem(user)
            .defaultIfEmpty(user)
    }

    /**
     * The server receives only the salted md5 of the password, never the plain text.
     */
    fun loginByPassword(account: String, password: String): Observable<UserDTO> {
        return apiService<UserApiService>()
            .login(LoginPasswordReq(account, password.withSalt().md5()))
            .map(HttpResultFunction())
            .flatMap { onUserLogin(it) }
    }

    /**
     * The body of the login response is discarded; the profile comes from syncUser, which asks for
     * the login id currently held in UserSpService.
     */
    fun loginByAuthenticationCode(type: UserAuthorizationType, code: String): Observable<UserDTO> {
        return apiService<UserApiService>()
            .login(LoginAuthenticationReq(type, code))
            .map(HttpResultFunction())
            .flatMap { syncUser() }
    }

    /**
     * Returns null either when the session is logged out or when the local box holds no row for
     * the login id; it reads the box, not the cache.
     */
    fun getLoginInfoBlocking(): UserDTO? {
        return getLoginId()?.let { getUserInfoBlocking(it) }
    }

    /**
     * 按 uuid 从本地库读取用户，失败时返回 null
     */
    internal fun getUserInfoBlocking(userId: String): UserDTO? {
        // Matches uuid exactly, case included. Any store error is printed and reported as null,
        // the same as a missing user.
        return try {
            getBox().query()
                .equal(UserPO_.uuid, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()
                .firstOrNull()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns null on a store error but an empty map when nothing matches. Rows with a null uuid
     * share the key "".
     */
    fun getUserInfoList(userIds: List<String>): Map<String, UserDTO>? {
        return try {
            return getBox().query()
                .`in`(UserPO_.uuid, userIds.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find().associateBy { it.uuid ?: "" }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Only a negative state counts as logged out. Example: state -1 gives null, while 0 or 1
     * return loginId, even when it is "".
     */
    fun getLoginId(): String? {
        val state = UserSpService.loginState
        if (state < 0) {
            return null
        }
        return UserSpService.loginId
    }

    /**
     * An error while reading preferences gives "" instead of an error.
     */
    fun getLoginPhone(): Observable<String> {
        return Observable.fromCallable {
            UserSpService.loginPhone
        }.onErrorReturnItem("")
            .subscribeOn(Schedulers.io())
    }

    /**
     * Completes without emitting when nobody is logged in, rather than failing.
     */
    fun getLoginInfo(): Observable<UserDTO> {
        return Observable.defer {
            getLoginInfoBlocking()?.let { Observable.just(it) } ?: Observable.empty()
        }.subscribeOn(Schedulers.io())
    }

    fun observeLoginUserChanges(): Observable<OptionalX<UserDTO>> {
        // concat subscribes to the subject only after the local read completes, so a change
        // emitted during that read is not delivered.
        return Observable.concat(getLoginInfo().map { OptionalX.of(it) }, loginUserChanges)
    }

    /**
     * No scheduler is applied here, so the query runs on the subscriber's thread unless the caller
     * adds one, as getUserList does. Unlike getUserInfoList, store errors reach the subscriber.
     */
    internal fun getMultiUserInfo(userIds: List<String>): Observable<List<UserPO>> = Observable.fromCallable {
        getBox().query()
            .`in`(UserPO_.uuid, userIds.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
    }.flatMap {
        Observable.just(it)
    }

    /**
     * 将 Occupation 互补给后端。
     */
    fun improveUserInfo(userName: String, occupation: OccupationDTO): Observable<UserDTO> {
        return apiService<UserApiService>()
            .improveUserInfo(getLoginId() ?: "", UserInfoImproveDto(userName, occupation.id))
            .map(HttpResultFunction())
            .doAfterNext {
                // doAfterNext fires only after the server's answer has been passed downstream,
                // tagging the event with the occupation name or "".
                UmengUtils.onEventObject(EVENT.COMPLETE_PERFECT_INFO, "result", occupation.name ?: "")
            }
            .flatMap(UserRepositoryImprovedUserSaver)
    }

    /**
     * localOnly is false here. A null userName clears the nickname.
     */
    fun updateUser(userName: String? = null) = updateUser(false) {
        it.nickname = userName
    }

    //更新 User 数据
    fun updateUser(
        userDTO: UserDTO,
        localOnly: Boolean = true,
    ): Observable<Boolean> {
        // The whole user object is sent as the args of a single UPDATE on the USER table. A null
        // uuid throws NullPointerException at the !! before anything is saved.
        val instance = EditorProvider.instance
        val transactionDTO =
            TransactionDTO(
                pageId = "",
                operations = arrayListOf(OperationDTO(
                    id = userDTO.uuid!!,
                    table = ServerTable.USER,
                    command = Command.UPDATE,
                    args = userDTO
                ).also {
                    if (localOnly) it._localOpType = OperationDTO.OperationType.LOCAL_ONLY
                })
            )
        return instance.save(SaveDTO(transactionDTO), true)
    }

    fun updateUserSetting(
        uuid: String,
        localOnly: Boolean = true,
        settingDTO: UserSettingDTO
    ): Observable<Boolean> {
        val instance = EditorProvider.instance
        // The path ["setting"] aims the UPDATE at the user's setting field, so only settingDTO is
        // sent rather than the whole user.
        val transactionDTO =
            TransactionDTO(
                pageId = "",
                operations = arrayListOf(
                    OperationDTO(
                        id = uuid,
                        table = ServerTable.USER,
                        path = mutableListOf("setting"),
                        command = Command.UPDATE,
                        args = settingDTO
                    ).also {
                        if (localOnly) it._localOpType = OperationDTO.OperationType.LOCAL_ONLY
                    })
            )
        return instance.save(SaveDTO(transactionDTO), true)
    }


    fun updateUserSetting(
        localOnly: Boolean = true,
        settingDTO: UserSettingDTO
    ): Observable<Boolean> = UserProvider.instance.loginUserId.flatMap { updateUserSetting(it,localOnly,settingDTO) }


    /**
     * The emitted id is used only as a trigger; the user is reloaded from the box, changed in
     * place by the lambda, and saved whole.
     */
    fun updateUser(localOnly: Boolean = true, changes: (UserDTO) -> Unit): Observable<Boolean> =
        UserProvider.instance.loginUserId.flatMap {
            val user = getLoginInfoBlocking()
            if (user != null) {
                changes(user)
                updateUser(user, localOnly = localOnly)
            } else {
                // Fails with a localized message when the logged-in user has no local row, and the
                // lambda is not called.
                Observable.error(RuntimeException(applicationContext.getString(R.string.userrepository_kt_str_1)))
            }
        }

    /**
     * 使用上传后的 Key 作为头像
     */
    fun updateAvatar(key: String): Observable<Boolean> = updateUser(false) {
        // The stored avatar is the upload key itself, not a resolved URL.
        it.avatar = key
    }

    /**
     * 修改用户的剪藏的默认位置
     */
    fun updateClipLocation(pageId: String?) = updateUser(false) {
        // A null pageId is stored as "".
        it.clipperLocation = pageId ?: ""
    }

    fun getOccupations(): Observable<List<OccupationDTO>> =
        apiService<UserApiService>().getOccupations().map(HttpResultFunction())

    fun getCreditBalanceStatistics(cacheType: CacheType = CacheType.onlyRemote,
                                   cacheTime: Long = 1 * 24 * 60 * 60 * 1000L): Observable<CreditBalanceStatistics> = DiffRepo.getCreditBalanceStatistics(cacheType,cacheTime)

    //同步用户数据 user repo
    fun syncUser(): Observable<UserDTO> {
        // Always fetched from the remote with cache time 0, for the login id currently in
        // UserSpService.
        return apiService<UserApiService>().getMyInfo(CacheType.onlyRemote, 0L, UserSpService.loginId).map(HttpResultFunction())
            .flatMap {
                // A profile without a uuid is treated as an ended session: the user is logged out
                // and the chain completes empty instead of failing.
                return@flatMap if (it.uuid == null) {
                    logOut().flatMap { Observable.empty<UserDTO>() }
                } else {
                    onUserLogin(it)
                }
            }
    }

    fun loginByToken(token: String): Observable<UserDTO> {
        // The new token is stored before the request and put back to the previous value if
        // anything in the chain fails, onUserLogin included; on success it stays.
        val last = UserSpService.authorization
        UserSpService.authorization = token
        return apiService<UserApiService>()
            .getCurrentUser(CacheType.onlyRemote, 0L)
            .map(HttpResultFunction())
            .flatMap {
                onUserLogin(it)
            }
            .doOnError {
                // 恢复旧authorization
                UserSpService.authorization = last
            }
    }

    //同步用户根
    fun syncUserRoot(): Observable<RecordInfoDTO> {
        return UserProvider.instance.loginUserId
            .flatMap(UserRepositoryUserRootFetcher)
            .flatMap(UserRepositoryUserRootRecordSaver)
    }

    fun cancelAccount(
        smsCode: String,
        reasons: List<String>,
        otherReason: String? = null
    ): Observable<JsonElement> {
        // Deferred so the login id and the request body are read at subscription time.
        return Observable.defer {
            val api = apiService<UserApiService>()
            api.cancelAccount(getLoginId() ?: "", CancelAccountReqDTO().also {
                it.captcha = smsCode
                it.reasons = reasons
                it.otherReason = otherReason
            }).map(HttpResultFunction())
                .doOnError {
                    if (BuildConfig.DEBUG) {
                        logOutClear().blockingFirst()
                        UmengUtils.onEventObject(
                            EVENT.CANCELLATION_OF_ACCOUNT,
                            "reason1",
                            reasons.joinToString(";") { it },
                            "reason2",
                            otherReason ?: ""
                        )
                        throw InterruptedException("HTTP_SUCCESS")
                    }
                }
                .doAfterNext {
                    // only an answer with code 200 gets past HttpResultFunction, so this runs on success
                    run {
                        // Runs after the result has reached downstream, including the doOnNext log
                        // below. Credentials are then fully cleared, and the reasons are joined
                        // with ";", so ["a", "b"] is tracked as "a;b".
                        logOutClear().blockingFirst()
                        UmengUtils.onEventObject(
                            EVENT.CANCELLATION_OF_ACCOUNT,
                            "reason1",
                            reasons.joinToString(";") { it },
                            "reason2",
                            otherReason ?: ""
                        )
                    }
                }
                .doOnNext {
                    DLog.debug("cancel $it")
                }
        }
    }

    fun getSpaceGuests(
        spaceId: String,
        cacheType: CacheType = CacheType.onlyRemote,
        cacheTime: Long = 1 * 24 * 60 * 60 * 1000L
    ): Observable<List<GuestsVO>> = apiService<WorkSpaceApiService>()
        .getSpaceGuests(spaceId, cacheType, cacheTime)
        .map(HttpResultFunction())
        .map(UserRepositorySpaceGuestsMapper)


    fun getPublicData(phone: String): Observable<PublicDataResp> =
        apiService<UserApiService>().getPublicData(phone = phone).map(HttpResultFunction())

    fun getNewUserActivity(): Observable<List<NewUserActivityEntity>> =
        apiService<UserApiService>().getNewUserActivity().map(HttpResultFunction())

    /**
     * True only for AUTHED; every other status, including the UN_AUTH returned when the feature is
     * off, gives false.
     */
    fun isAuthed(): Observable<Boolean> = getAuthState().map { it.status == AuthStatus.AUTHED }
    
    fun getAuthState(): Observable<AuthResponseDTO> {
        // When edu auth is disabled, no request is made and a local UN_AUTH result is returned.
        if (!AppEnvironment.ability.eduAuthEnable) {
            return Observable.just(AuthResponseDTO().apply {
                status = AuthStatus.UN_AUTH
            })
        }
        // The cache is read first for up to 10 days: 10 * 24 * 60 * 60 * 1000 = 864,000,000 ms.
        return apiService<AuthApiService>().getAuthResult(CacheType.firstCache, 10 * 24 * 60 * 60 * 1000L, )
            .map(HttpResultFunction()).subscribeOn(Schedulers.io())
    }

    /**
     * Sent with orderId null; the user agent is taken from the shared HTTP header interceptor.
     */
    fun advertisementRegister(oaid: String,
                              userId:String,
                              vaid: String? = null, aaid: String? = null,
                              ): Observable<Boolean> =
        apiService<ReportApiService>().advertisementRegister(DeviceInfoDTO(
            oaid = oaid,
            vaid = vaid,
            aaid = aaid,
            orderId = null,
            ua = BaseHttpHeaderInterceptor.userAgent,
            userId = userId
        )).map(HttpResultFunction()).subscribeOn(Schedulers.io())

    /**
     * Same report as advertisementRegister, with the paid orderId included.
     */
    fun advertisementPaid(oaid: String,
                          userId:String,
                          orderId: String,
                          vaid: String? = null, aaid: String? = null): Observable<Boolean> =
        apiService<ReportApiService>().advertisementPaid(DeviceInfoDTO(
            oaid = oaid,
            vaid = vaid,
            aaid = aaid,
            orderId = orderId,
            ua = BaseHttpHeaderInterceptor.userAgent,
            userId = userId
        )).map(HttpResultFunction()).subscribeOn(Schedulers.io())
}
