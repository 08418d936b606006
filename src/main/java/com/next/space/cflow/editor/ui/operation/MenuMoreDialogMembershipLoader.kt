package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves the membership state of the current user.
 */
internal object MenuMoreDialogMembershipLoader : Function<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>, ObservableSource<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>>> {
    /**
     * Every emission of isMember produces a new inner lookup; the pair passes through and the
     * results live in the shared flags.
     */
    override fun apply(pair: Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>): ObservableSource<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>> {
        return UserProvider.getInstance().isMember()
            .flatMap(MemberCheckFunction(pair))
    }
}
