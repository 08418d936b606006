package com.next.space.cflow.user.router

import com.next.space.cflow.user.model.WorkspaceMemberDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Member count is the list size; an empty list gives zero.
 */
internal object UserProviderImplMemberCountMapper : Function<List<WorkspaceMemberDTO>, Int> {
    override fun apply(t: List<WorkspaceMemberDTO>): Int {
        return t.size
    }
}
