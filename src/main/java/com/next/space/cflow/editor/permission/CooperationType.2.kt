package com.next.space.cflow.editor.permission

import android.project.com.editor_provider.model.getCurrentTableView
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.block.BlockPermissionUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.PermissionExcludeToCategory
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.editor.bean.SearchUserFunction
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.matchByKeywords
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.next.space.cflow.user.provider.model.UserQuery
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import retrofit2.CacheType

/**
 * Returns the local and the network search as separate streams, local first; the caller decides
 * how to combine them.
 */
fun searchUnAddUser(
    pageId: String,
    keyword: String
): List<Observable<MutableList<PermissionsCategory>>> {
    return listOf(
        searchInLocal(pageId, keyword),
        searchInNet(pageId, keyword)
    )
}

fun getFormView(pageId: String) = BlockRepository.getNoteInDb(pageId).flatMap {
    TableRepository.getCollectionViewFromDb(tableBlock = it.getCurrentTableView())
}

/**
 * A form view without invite permissions gives an empty list, so every lookup against it finds no
 * role.
 */
fun getFormExitsPermission(pageId: String) = getFormView(pageId).map { collectionView ->
    collectionView.format?.formInviteUserPermissions ?: ArrayList()
}

fun searchInLocal(
    pageId: String,
    keyword: String
): Observable<MutableList<PermissionsCategory>> =
    Observable.zip(
        BlockPermissionUtils.getWorkspaceAndMembers(),
        getFormExitsPermission(pageId),
        if (keyword.isEmpty()) {
            BlockRepository.getNoteInDb(pageId)
                .flatMap {
                    // A note without a spaceId queries guests with an empty id.
                    UserProvider.getInstance().getSpaceGuests(it.spaceId ?: "", CacheType.firstCache)
                }.flatMap { guests ->
                    if (!guests.results.isNullOrEmpty())
                        // Guest user ids are resolved to full user records; a missing userId
                        // becomes an empty-string query.
                        UserProvider.getInstance()
                            .recordsQuery(guests.results?.map { UserQuery(it.userId ?: "") }
                                ?: emptyList())
                    else
                        Observable.just(RecordsQueryDTO(null))
                }
        } else {
            Observable.just(RecordsQueryDTO(null))
        },
        PermissionExcludeToCategory()
    ).flatMap(SearchUserFunction(keyword))

fun searchInNet(pageId: String, keyWord: String): Observable<MutableList<PermissionsCategory>> {
    // Deferred so the keyword check and the zip are built only on subscription.
    return Observable.defer {
        // Only phone numbers and e-mail addresses are looked up remotely
        when {
            RegexUtils.isMobileExact(keyWord) || RegexUtils.isEmail(keyWord) -> {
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
                        // A found user is offered only when they are already a workspace member or
                        // a guest of that workspace; anyone else yields an empty list.
                        if (isMember || isGuest) {
                            val userCategory = PermissionsCategory()
                            userCategory.type = PermissionDTO.PermissionType.USER
                            userCategory.userEntity = user
                            userCategory.guest = isGuest
                            // The role comes from the form's invite permissions; a user with no
                            // uuid or no matching entry gets NONE.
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
                // Any other keyword completes without emitting, so the network search adds
                // nothing.
                Observable.empty()
            }
        }
    }.flatMap(SearchUserFunction())
        .defaultIfEmpty(emptyList())
        .flatMap {
            // An empty remote result ends the stream with no emission, so the local search is
            // skipped; defaultIfEmpty above turns the empty branch into an empty list that reaches
            // this check.
            if (it.isEmpty()) {
                Observable.empty<MutableList<PermissionsCategory>>()
            } else {
                // A remote hit is followed by the local search, and each local emission is
                // appended after the remote users, so the remote match always comes first.
                searchInLocal(pageId, keyWord)
                    .map { list ->
                        it.plus(list)
                    }
            }
        }
}

fun searchPermissionList(
    pageId: String,
    keyWord: String,
): Observable<MutableList<PermissionsCategory>> {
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
            val exitsNormalCategoryList = BlockPermissionUtils.getExitsPermissionList(
                spaceEntity = workspaceEntity,
                userEntityResultsMap = userEntityResultsMap,
                noteNavsList = noteNavsList
            ) { list, role ->
                // The workspace entry is shown first, but only when not searching
                if (keyWord.isEmpty()) {
                    // Inserted at index 0 so the workspace entry leads the list.
                    list.add(
                        0, PermissionsCategory().apply {
                            type = PermissionDTO.PermissionType.SPACE
                            this.role = role
                            this.spaceEntity = workspaceEntity
                            this.userMap = userEntityResultsMap
                        })
                }
            }
            // Users match by keyword, ignoring case, and groups match by a case-insensitive name
            // substring; the workspace entry is never present here.
            if (keyWord.isNotEmpty()) {
                exitsNormalCategoryList.filter { category ->
                    category.userEntity?.matchByKeywords(keyWord, ignoreCase = true) == true ||
                            category.groupEntity?.name?.contains(keyWord, ignoreCase = true) == true
                }
            } else {
                exitsNormalCategoryList
            }
        }
        .flatMap { Observable.just(it) }
        .map { it.toMutableList() }
}
