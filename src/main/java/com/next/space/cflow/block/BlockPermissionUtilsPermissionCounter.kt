package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * How many grants (users and groups) the page shows, its parents' included.
 */
internal object BlockPermissionUtilsPermissionCounter :
    BiFunction<List<BlockDTO>, Pair<BlockDTO, Map<String, UserDTO>>, Int> {
    override fun apply(paths: List<BlockDTO>, workspaceAndMembers: Pair<BlockDTO, Map<String, UserDTO>>): Int =
        BlockPermissionUtils.getExitsPermissionList(
            workspaceAndMembers.first,
            paths,
            workspaceAndMembers.second
        ).size
}
