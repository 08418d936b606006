package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The workspace with its members by user id; the logged-in user is looked up too when the member
 * list does not hold them.
 */
internal object BlockPermissionUtilsWorkspaceMembersLoader :
    Function<Pair<BlockDTO, String>, ObservableSource<out Pair<BlockDTO, Map<String, UserDTO>>>> {
    override fun apply(workspaceAndUser: Pair<BlockDTO, String>): ObservableSource<out Pair<BlockDTO, Map<String, UserDTO>>> {
        val (workspace, loginUserId) = workspaceAndUser
        return UserProvider.getInstance().getWorkspaceMembers(workspace.uuid ?: "")
            .map { members ->
                val map = LinkedHashMap<String, UserDTO>()
                members.forEach { user -> user.uuid?.let { map[it] = user } }
                if (!map.containsKey(loginUserId)) {
                    UserProvider.getInstance().getUserBlocking(loginUserId)?.let { map[loginUserId] = it }
                }
                workspace to map
            }
    }
}
