/*
 * Flat-map step on a membership flag that stores the flag in shared state. Members get the
 * captured pair at once; for non-members, each login user id is first run through
 * ContainsSelfMapper.
 */
package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Stores the membership state; non-members also get the contains-self check.
 */
class MemberCheckFunction(
    private val pair: Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>
) : Function<Boolean, ObservableSource<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>>> {
    
    override fun apply(member: Boolean): ObservableSource<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>> {
        isMember = member
        // Members skip the user-id lookup, so isContainsSelf keeps whatever value it already had.
        return if (!isMember) {
            UserProvider.getInstance().getLoginUserId().map(ContainsSelfMapper(pair))
        } else {
            Observable.just(pair)
        }
    }
}
