/*
 * Resolves the signed-in user's role in a workspace, or in the selected workspace when its plan is
 * for teams.
 */
@file:JvmName("WorkspaceMemberRepositoryKt")

package com.next.space.cflow.user.repo

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.user.provider.model.isForTeam
import io.reactivex.rxjava3.core.Observable

fun WorkspaceMemberRepository.getMyRoleInSpace(spaceId: String): Observable<PermissionDTO.PermissionRole> =
    Observable.zip(UserRepository.getLoginInfo(), getMembers(spaceId), ::Pair)
        .map { (user, members) -> members.first { it.user.uuid == user.uuid }.role }.onErrorComplete()

fun WorkspaceMemberRepository.getMyRoleInSelectedSpace(): Observable<PermissionDTO.PermissionRole> = WorkspaceRepository.getSelected().flatMap {
    // Non-team plans or a null uuid emit nothing.
    if (it.planType.isForTeam()) it.uuid?.let { spaceId -> getMyRoleInSpace(spaceId) }
        ?: Observable.empty()
    else Observable.empty()
}
