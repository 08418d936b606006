/*
 * Creates an unsaved members entity for one workspace that holds the given records.
 */
package com.next.space.cflow.user.model

import io.objectbox.Box

fun WorkspaceMembersPO.Companion.fromWorkspaceMember(
    box: Box<WorkspaceMembersPO>,
    spaceId:String,
    members:List<WorkspaceMemberPO>):WorkspaceMembersPO{
    return WorkspaceMembersPO().apply {
        // Attached before members is touched so the relation has a store to work with; the caller
        // still has to put the result.
        box.attach(this)
        workspaceId=spaceId
        this.members.addAll(members)
    }
}
