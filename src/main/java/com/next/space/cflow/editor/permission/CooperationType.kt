/*
 * Defines two sharing modes, page collaborator permissions and form invitations, each as a set of
 * lambdas that a sharing screen calls through the enum constant. The lambdas cover the title, role
 * labels, search, permission edits, choice menus and existing-role text. PERMISSION only reads:
 * its search combines workspace members with the page's navigation path, and it has no
 * setPermission, addMember or searchUnAddUser. FORM_WRITE keeps its invitees in
 * formInviteUserPermissions, inside the format of the page's current table view, which getFormView
 * loads from the local database. Its add and remove actions change that list and write it back
 * through TableRepository, and its search for users not yet added returns a local and a remote
 * query as separate streams.
 */
package com.next.space.cflow.editor.permission

import android.content.Context
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.cflow.block.BlockPermissionUtils
import com.next.space.cflow.editor.bean.PermissionToCategory
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.editor.bean.SearchUserFunction
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import android.project.com.editor_provider.model.currentTableView
import com.next.space.block.model.UserDTO
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.PermissionExcludeToCategory
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.matchByKeywords
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.next.space.cflow.user.provider.model.UserQuery
import io.reactivex.rxjava3.functions.BiFunction
import retrofit2.CacheType

/**
 * Each constant supplies its behaviour as constructor lambdas. The three nullable ones are null
 * where a mode lacks that action, so callers must check them before invoking.
 */
enum class CooperationType(
    val getTitle: (String) -> Observable<String>,
    val readableName: (Context, PermissionRole?) -> String,
    val search: (String, String) -> Observable<MutableList<PermissionsCategory>>,
    val setPermission: ((String, PermissionsCategory, PermissionRole) -> Observable<Any>)?,
    val addMember: ((String, PermissionsCategory, PermissionRole) -> Observable<Any>)?,
    val getChooseOption: (PermissionRole?, Boolean, Boolean) -> MutableList<PermissionDesc>,
    val searchUnAddUser: ((String, String) -> MutableList<Observable<MutableList<PermissionsCategory>>>)?,
    val exitsDescription: (PermissionRole?) -> String
) {
    PERMISSION(
        getTitle = {
            BlockPermissionUtils.getPermissionCount(it)
                .map { "协作者（$it）" }
                .observeOn(AndroidSchedulers.mainThread(), false)
        },
        readableName = { it, role ->
            when (role) {
                // Each of the four roles maps to its own label; null and any other role fall back
                // to the no-role label.
                PermissionRole.EDITOR -> it.getString(R.string.user_role_name_editor)
                PermissionRole.WRITER -> it.getString(R.string.user_role_name_writer)
                PermissionRole.COMMENTER -> it.getString(R.string.user_role_name_commenter)
                PermissionRole.READER -> it.getString(R.string.user_role_name_reader)
                else -> it.getString(R.string.user_role_name_none)
            }
        },
        search = { pageId, keyWord -> searchPermissionList(pageId, keyWord) },
        setPermission = null,
        addMember = null,
        getChooseOption = { role: PermissionRole?, showNone: Boolean, showMore: Boolean ->
            arrayListOf(
                PermissionDesc.EDITOR, PermissionDesc.WRITER,
                PermissionDesc.COMMENTER, PermissionDesc.READER,
            ).apply {
                // Example: a non-null role with showNone false and showMore true starts from
                // EDITOR, WRITER, COMMENTER, READER, appends REMOVE, then drops EDITOR, giving
                // WRITER, COMMENTER, READER, REMOVE. A null role adds neither NONE nor REMOVE.
                if (role != null) {
                    if (showNone)
                        add(PermissionDesc.NONE)
                    else
                        add(PermissionDesc.REMOVE)
                }
                // removeAt(0) runs after the append, so it always drops EDITOR and never the added
                // entry.
                if (showMore) {
                    removeAt(0)
                }
            }
        },
        searchUnAddUser = null,
        exitsDescription = { role: PermissionRole? ->
            when (role) {
                // Any other role, including null, takes the else branch, which uses the same text
                // as the FORM_WRITE fallback.
                PermissionRole.EDITOR -> applicationContext.getString(R.string.cooperationtype_kt_str_0)
                PermissionRole.WRITER -> applicationContext.getString(R.string.cooperationtype_kt_str_1)
                PermissionRole.COMMENTER -> applicationContext.getString(R.string.cooperationtype_kt_str_2)
                PermissionRole.READER -> applicationContext.getString(R.string.cooperationtype_kt_str_3)
                else -> {
                    applicationContext.getString(R.string.aiuseraddmembersfragment_kt_str_0)
                }
            }
        }
    ),
    /**
     * Form invitees are stored only as WRITER, so labels and descriptions below split just on
     * WRITER versus anything else.
     */
    FORM_WRITE(
        getTitle = {
            applicationContext.getString(R.string.dialog_footer_form_share_permission_config_text_0).toObservable()
                .observeOn(AndroidSchedulers.mainThread(), false)
        },
        readableName = { _, role ->
            if (role == PermissionRole.WRITER) {
                // The Context argument is ignored; applicationContext supplies the strings.
                applicationContext.getString(R.string.cooperationtype_kt_str_6)
            } else {
                applicationContext.getString(R.string.cooperationtype_kt_str_7)
            }
        },
        search = { pageId, _ ->
            Observable.zip(
                BlockPermissionUtils.getWorkspaceAndMembers(),
                getFormExitsPermission(pageId),
                PermissionToCategory()
            ).flatMap(SearchUserFunction())
        },
        setPermission = { pageId, item, role ->
            //只有低于 writer 时才删除
            if (role < PermissionRole.WRITER) {
                // Reads the current view's invitee list, removes the entry for this user and
                // group, and writes the list back only when something was removed.
                getFormView(pageId).flatMap {
                    val formInviteUserPermissions =
                        it.format?.formInviteUserPermissions.toMutableListOrCast()
                    // Both ids must be equal, so a user entry with a null groupId matches an item
                    // without a group entity, and a group entry needs a null userId on both sides.
                    if (formInviteUserPermissions.removeAll {
                            it.userId == item.userEntity?.uuid &&
                                    it.groupId == item.groupEntity?.id
                        }) {
                        TableRepository.updateTableViewFormat(
                            it.uuid ?: "",
                            "formInviteUserPermissions",
                            formInviteUserPermissions
                        )
                    } else {
                        // Nothing matched, so the stream completes without emitting and no write
                        // happens.
                        Observable.empty<Boolean>()
                    }
                }
            } else {
                // For WRITER and any role that compares above it, nothing changes and the stream
                // completes empty.
                Observable.empty()
            }
        },
        addMember = { pageId, item, role ->
            getFormView(pageId).flatMap {
                val formInviteUserPermissions = it.format?.formInviteUserPermissions.toMutableListOrCast()
                // The entry is appended without checking whether the same user or group is already
                // in the list.
                formInviteUserPermissions.add(PermissionDTO().apply {
                    userId = item.userEntity?.uuid
                    groupId = item.groupEntity?.id
                    type = item.type
                    //此处永远为writer 忽略传入的参数
                    this.role = PermissionRole.WRITER
                })
                // A missing view uuid becomes an empty string. The result moves to the main thread
                // so the toast below runs there.
                TableRepository.updateTableViewFormat(
                    it.uuid ?: "",
                    "formInviteUserPermissions",
                    formInviteUserPermissions
                ).observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnNext {
                        // The toast appears only when the update reports true; the Boolean is
                        // passed on unchanged.
                        if (it) {
                            ToastUtils.showToast(
                                applicationContext.getString(R.string.calendarnodayviewdialog_kt_str_1)
                            )
                        }
                    }
            }
        },
        getChooseOption = { role: PermissionRole?, allowRemove: Boolean, showMore: Boolean ->
            arrayListOf(PermissionDesc.FORM_WRITER, PermissionDesc.REMOVE)
        },
        searchUnAddUser = ::searchUnAddUser,
        exitsDescription = {
            if (it == PermissionRole.WRITER) {
                applicationContext.getString(R.string.cooperationtype_kt_str_6)
            } else {
                applicationContext.getString(R.string.aiuseraddmembersfragment_kt_str_0)
            }
        }

    );
}

/**
 * Returns the local search first and the remote search second, neither subscribed; the caller
 * decides how to combine them.
 */
fun searchUnAddUser(
    pageId: String,
    keyword: String
): MutableList<Observable<MutableList<PermissionsCategory>>> {
    return mutableListOf(
        searchInLocal(pageId, keyword),
        searchInNet(pageId, keyword)
    )
}

/**
 * Loads the page block from the database, then the collection view named by its currentTableView.
 */
fun getFormView(pageId: String) = BlockRepository.getNoteInDb(pageId).flatMap {
    TableRepository.getCollectionViewFromDb(it.currentTableView)
}

/**
 * Emits the form's invitee list, or a new empty ArrayList when the view has no format or no list.
 */
fun getFormExitsPermission(pageId: String) = getFormView(pageId).map { collectionView ->
    collectionView.format?.formInviteUserPermissions ?: ArrayList()
}

/**
 * Zips workspace members, current invitees and a guest-record lookup into categories, then filters
 * them by keyword.
 */
fun searchInLocal(
    pageId: String,
    keyword: String
): Observable<MutableList<PermissionsCategory>> =
    Observable.zip(
        BlockPermissionUtils.getWorkspaceAndMembers(),
        getFormExitsPermission(pageId),
        if (keyword.isEmpty()) {
            // With an empty keyword, the page's space guests are loaded cache-first and their user
            // records fetched by id, so guests appear before anything is typed. With no guests,
            // RecordsQueryDTO(null) is emitted so the zip still gets its third item.
            BlockRepository.getNoteInDb(pageId)
                .flatMap {
                    UserProvider.getInstance().getSpaceGuests(it.spaceId ?: "", CacheType.firstCache)
                }.flatMap { guests ->
                    if (!guests.results.isNullOrEmpty())
                        UserProvider.getInstance()
                            .recordsQuery(guests.results?.map { UserQuery(it.userId ?: "") }
                                ?: emptyList())
                    else
                        Observable.just(RecordsQueryDTO(null))
                }
        } else {
            // Once a keyword is typed, the guest lookup is skipped, and the same null
            // RecordsQueryDTO fills the third zip slot.
            Observable.just(RecordsQueryDTO(null))
        },
        PermissionExcludeToCategory()
    ).flatMap(SearchUserFunction(keyword))

fun searchInNet(pageId: String, keyWord: String): Observable<MutableList<PermissionsCategory>> {
    // defer delays the keyword checks and network calls until subscription.
    return Observable.defer {
        // Only phone numbers and e-mail addresses are looked up remotely
        when {
            RegexUtils.isMobileExact(keyWord) || RegexUtils.isEmail(keyWord) -> {
                // Pairs the selected workspace with the form's invitees, then looks up the user by
                // the exact keyword together with that workspace's guests.
                Observable.zip(
                    UserProvider.getInstance().selectWorkspace,
                    getFormExitsPermission(pageId),
                    BiFunction { workSpace, permissions ->
                        Pair(workSpace, permissions)
                    }).flatMap { (dto, list) ->
                    Observable.zip(
                        UserProvider.getInstance().usersFind(keyWord),
                        UserProvider.getInstance().getSpaceGuests(dto.uuid ?: ""),
                        BiFunction { user: UserDTO, guests: GuestsResultDTO ->
                            Pair(user, guests)
                        }).map { (user, guests) ->
                        val isMember =
                            dto.permissions?.firstOrNull { it.userId == user.uuid } != null
                        val isGuest =
                            guests.results?.firstOrNull { it.userId == user.uuid } != null
                        // A found user is returned only if they are a workspace member or a guest;
                        // anyone else yields an empty list.
                        if (isMember || isGuest) {
                            val userCategory = PermissionsCategory()
                            userCategory.type = PermissionDTO.PermissionType.USER
                            userCategory.userEntity = user
                            userCategory.isGuest = isGuest
                            // The role comes from the form invitee entry with the same user id;
                            // with no entry, or an empty user uuid, it is NONE. Example: a member
                            // who was never invited gets NONE.
                            userCategory.role = list.firstOrNull { dto -> dto.userId == user.uuid }
                                ?.role
                                .takeUnless { user.uuid.isNullOrEmpty() }
                                ?: PermissionDTO.PermissionRole.NONE
                            listOf(userCategory)
                        } else {
                            emptyList()
                        }
                    }
                }
            }
            else -> {
                // Any other keyword, such as a plain name, gets no remote lookup and completes
                // empty.
                Observable.empty()
            }
        }
    }.flatMap(SearchUserFunction())
        .defaultIfEmpty(mutableListOf())
        .flatMap {
            // The empty list from defaultIfEmpty, or an empty remote result, ends here, so the
            // stream completes without items. Otherwise local matches for the same keyword are
            // appended after the remote ones. Example: "abc" emits nothing, while a member's
            // e-mail emits that member followed by the local results.
            if (it.isEmpty()) {
                Observable.empty<MutableList<PermissionsCategory>>()
            } else {
                searchInLocal(pageId, keyWord)
                    .map { list ->
                        it.plus(list).toMutableList()
                    }
            }
        }
}

/**
 * Lists the page's existing permission entries, optionally filtered by a keyword.
 */
fun searchPermissionList(
    pageId: String,
    keyWord: String,
): Observable<MutableList<PermissionsCategory>> {
    // zipWith pairs one workspace-and-members item with one navigation-path item from the
    // database.
    return BlockPermissionUtils.getWorkspaceAndMembers()
        .zipWith(
            BlockRepository.getNoteNavsInDb(pageId),
            BiFunction { workspaceAndMembers, noteNavs ->
                Pair(workspaceAndMembers, noteNavs)
            }
        )
        .map {
            val children = it.first
            val workspaceEntity = children.first
            val userEntityResultsMap = children.second
            val noteNavsList = it.second
            // getExitsPermissionList builds entries from the space, user map and path, and passes
            // the list and a role to the lambda.
            val exitsNormalCategoryList = BlockPermissionUtils.getExitsPermissionList(
                space = workspaceEntity,
                userMap = userEntityResultsMap,
                paths = noteNavsList
            ) { list, role ->
                // The workspace entry is shown first, but only when not searching
                if (keyWord.isEmpty()) {
                    // Index 0 puts the workspace entry ahead of every user and group entry.
                    list.add(
                        0, PermissionsCategory().apply {
                            type = PermissionDTO.PermissionType.SPACE
                            this.role = role
                            this.spaceEntity = workspaceEntity
                            this.userMap = userEntityResultsMap
                        })
                }
            }
            // Keeps entries whose user matches the keyword or whose group name contains it,
            // ignoring case; the workspace entry was never added while searching.
            if (keyWord.isNotEmpty()) {
                exitsNormalCategoryList.filter { category ->
                    category.userEntity?.matchByKeywords(keyWord, ignoreCase = true) == true ||
                            category.groupEntity?.name?.contains(keyWord, ignoreCase = true) == true
                }
            } else {
                exitsNormalCategoryList
            }
        }
        // guests are not in the members' map: their users are fetched
        .flatMap(PermissionUserQueryFetcher)
        .map(PermissionEmptyUserFilter)
        .map { it.toMutableList() }
}
