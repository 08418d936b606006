/*
 * Keeps a per-user ObjectBox cache of workspace member lists and combines it with server calls for
 * reading, syncing, changing roles and deleting members. The box lookups shown start from
 * getBoxStore, which opens a store named after the current login user id, so cached data follows
 * whichever user is logged in. Read paths give the local list first and then the server copy.
 * Write paths call the server, unwrap the reply with HttpResultFunction and then refresh or trim
 * the local copy. A local lookup that finds no workspace record completes without emitting, and
 * callers use switchIfEmpty to supply a value in that case.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.model.MyObjectBox
import com.next.space.cflow.user.model.SetWorkspaceMemberRoleReq
import com.next.space.cflow.user.model.WorkspaceMemberDTO
import com.next.space.cflow.user.model.WorkspaceMemberDeleteReq
import com.next.space.cflow.user.model.WorkspaceMemberPO
import com.next.space.cflow.user.model.WorkspaceMembersPO
import com.next.space.cflow.user.model.WorkspaceMembersPO_
import com.next.space.cflow.user.model.fromWorkspaceMember
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.apiService
import com.zenrorel.objectbox.buildSingle
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object WorkspaceMemberRepository {

    /**
     * Maps each id emitted by loginUserId to a store whose name embeds that id, so id "u1" gives
     * "u1_members_table_v1" and each user's members live in a separate database. The store is
     * registered with AnrDiagnostics under "workspace-members", and the work is subscribed on the
     * io scheduler because opening a store touches disk.
     */
    fun getBoxStore(): Observable<BoxStore> {
        return UserProvider.instance.loginUserId
            .map {
                // maxReaders(256) raises the limit of concurrent read transactions, and
                // noReaderThreadLocals stops reader slots from being tied to threads, which
                // matters with the many long-lived threads of the io pool.
                MyObjectBox.builder()
                    .noReaderThreadLocals()
                    .queryAttempts(4)
                    .maxReaders(256)
                    .buildSingle("%s_members_table_v1".format(it), true)
                    .also { store -> AnrDiagnostics.watchStore(store, "workspace-members") }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Both box getters call getBoxStore again, so each subscription resolves the store for the
     * current user anew.
     */
    internal fun getWorkspaceBox(): Observable<Box<WorkspaceMembersPO>> {
        return getBoxStore()
            .map { storeBox -> storeBox.boxFor(WorkspaceMembersPO::class.java) }
    }

    internal fun getMemberBox(): Observable<Box<WorkspaceMemberPO>> {
        return getBoxStore()
            .map { storeBox -> storeBox.boxFor(WorkspaceMemberPO::class.java) }
    }

    /**
     * 获取本地的工作区成员列表
     *
     * @param spaceId 工作区ID
     */
    private fun getWorkspaceInLocal(
        spaceId: String
    ): Observable<WorkspaceMembersPO> {
        // Matches workspaceId exactly and case-sensitively. If several records share the id, only
        // the first one found is used, and if none matches, the result completes empty instead of
        // emitting null.
        return getWorkspaceBox()
            .flatMap { box ->
                box.query()
                    .equal(WorkspaceMembersPO_.workspaceId, spaceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()
                    .firstOrNull()
                    ?.let { workspace ->
                        return@flatMap Observable.just(workspace)
                    }
                return@flatMap Observable.empty()
            }
            .subscribeOn(Schedulers.io())
    }


    fun getMembersInLocal(
        spaceId: String
    ): Observable<List<WorkspaceMemberPO>> {
        // An empty Observable here means the workspace is not cached, while an emitted empty list
        // means a cached workspace with no members.
        return getWorkspaceInLocal(spaceId)
            .map<List<WorkspaceMemberPO>> { it.members }
            .subscribeOn(Schedulers.io())
    }


    /**
     * 把成员数据填充成 UserDTO
     */
    fun fillWithUserDTO(
        members: List<WorkspaceMemberPO>
    ): Observable<List<WorkspaceMemberDTO>> {
        // Fetches users for all member ids in one call and indexes them by uuid; the output keeps
        // the order of the members.
        return UserRepository.getMultiUserInfo(members.map { it.userId })
            .map { users ->
                val map = users.associateBy { it.uuid }
                // Members whose user was not returned are dropped, so three members with users
                // found for two give two DTOs.
                members.mapNotNull { po ->
                    val user = map[po.userId]
                    return@mapNotNull if (user != null) {
                        WorkspaceMemberDTO(user, po.role)
                    } else {
                        null
                    }
                }
            }
    }


    /**
     * 添加工作区成员表到本地
     *
     * @param spaceId 工作区ID
     * @param members 成员表填充
     */
    fun putMembersToLocal(
        spaceId: String,
        members: List<WorkspaceMemberPO>
    ): Observable<WorkspaceMembersPO> {
        // The emitted value comes from putToLocal calling onNext, and the inner stream's values
        // are ignored. Only its error and completion are forwarded to the subscriber.
        return Observable.fromPublisher<WorkspaceMembersPO> { subscriber ->
            val putToLocal: (BoxStore) -> Unit = { storeBox ->
                val box = storeBox.boxFor(WorkspaceMembersPO::class.java)
                val workspaceMembersPO = WorkspaceMembersPO.fromWorkspaceMember(
                    box,
                    spaceId,
                    members
                )
                box.put(workspaceMembersPO)
                subscriber.onNext(workspaceMembersPO)
            }
            // The replacer path handles an existing record. The put-transaction path runs whenever
            // the first stream completes without emitting, which includes the case where no record
            // is stored.
            getWorkspaceInLocal(spaceId)
                .flatMap(WorkspaceMemberRepositoryMembersReplacer(putToLocal))
                .switchIfEmpty(
                    getBoxStore()
                        .map(WorkspaceMemberRepositoryMembersPutTransaction(putToLocal))
                )
                .subscribe({}, { subscriber.onError(it) }, { subscriber.onComplete() })
        }
    }


    /**
     * 删除工作区成员到本地
     *
     * @param spaceId 工作区ID
     * @param memberUserId 成员用户ID
     */
    fun removeMemberInLocal(
        spaceId: String,
        memberUserId: String
    ): Observable<List<WorkspaceMemberPO>> {
        // The removal runs as a side effect on each emitted list, so with no local record nothing
        // is emitted and nothing is removed.
        return getMembersInLocal(spaceId)
            .doOnNext(WorkspaceMemberRepositoryLocalMemberRemover(spaceId, memberUserId))
    }


    /**
     * 获取成员表，优先从本地获取
     *
     * @param spaceId 工作区ID
     */
    fun getMembers(
        spaceId: String
    ): Observable<List<WorkspaceMemberDTO>> {
        // Both sources are subscribed at once, yet the local list is always emitted before the
        // server result, and errors are held until both finish.
        return Observable.concatEagerDelayError(
            listOf(
                getMembersInLocal(spaceId)
                    .flatMap { fillWithUserDTO(it) },
                syncAllToLocal(spaceId)
                    .onErrorResumeNext {
                        // If the server sync fails, the local list is read again so callers still
                        // get data; if it is not cached, the stream simply completes.
                        getMembersInLocal(spaceId)
                            .flatMap { fillWithUserDTO(it) }
                    }
            )
        )
    }


    /**
     * 设置工作区成员角色
     *
     * @param spaceId 工作区ID
     * @param memberUserId 成员用户ID
     * @param role 角色
     */
    fun setMemberRole(
        spaceId: String,
        memberUserId: String, role: PermissionDTO.PermissionRole
    ): Observable<List<WorkspaceMemberDTO>> {
        // The unwrapped server result goes through the two resync steps in order, and the emitted
        // list is whatever the second step produces.
        return apiService(WorkSpaceApiService::class.java)
            .setMemberRole(
                spaceId, SetWorkspaceMemberRoleReq(
                    memberUserId,
                    role
                )
            )
            .map(HttpResultFunction())
            .flatMap(WorkspaceMemberRepositoryMembersResync(spaceId))
            .flatMap(WorkspaceMemberRepositoryWorkspacesResync)
    }


    /**
     * 同步工作区内的成员表到本地
     *
     * @param spaceId 工作区ID
     */
    fun syncAllToLocal(
        spaceId: String
    ): Observable<List<WorkspaceMemberDTO>> {
        // HttpResultFunction unwraps the response before the saver step receives the member data
        // for spaceId.
        return apiService(WorkSpaceApiService::class.java)
            .members(spaceId)
            .map(HttpResultFunction())
            .flatMap(WorkspaceMemberRepositoryMembersAndUsersSaver(spaceId))
            .subscribeOn(Schedulers.io())
    }


    /**
     * 删除成员，同步到本地
     *
     * @param spaceId 工作区ID
     * @param memberUserId 成员用户ID
     */
    fun deleteMember(
        spaceId: String, memberUserId: String
    ): Observable<Boolean> {
        return apiService(WorkSpaceApiService::class.java)
            .deleteMember(
                spaceId,
                WorkspaceMemberDeleteReq(memberUserId)
            )
            .map(HttpResultFunction())
            .flatMap { succuse ->
                return@flatMap if (succuse) {
                    // switchIfEmpty keeps the result true when the workspace was not cached, since
                    // removeMemberInLocal then emits nothing.
                    removeMemberInLocal(spaceId, memberUserId)
                        .map { succuse }
                        .switchIfEmpty(Observable.just(succuse))
                } else {
                    // A false server result skips local removal.
                    Observable.just(false)
                }
            }
            .subscribeOn(Schedulers.io())
    }
}
