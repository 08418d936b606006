/*
 * Maps a member DTO to a stored member record, turning a null user uuid into an empty id.
 */
package com.next.space.cflow.user.model

fun WorkspaceMemberDTO.toWorkspaceMemberPO(): WorkspaceMemberPO {
    return WorkspaceMemberPO().also {
        it.role=role
        it.userId=user.uuid?:""
    }
}
