package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import io.reactivex.rxjava3.functions.Function

/**
 * 取消关注时，优先选用公开且允许订阅的block的id
 */
class BlockRepositoryUnsubscribeBlockIdPicker(private val blockId: String) :
    Function<List<BlockDTO>, String> {
    override fun apply(list: List<BlockDTO>): String {
        // A block counts only if some permission is PUBLIC with allowSubscribe exactly true; a
        // null permissions list or a null allowSubscribe never matches.
        val publicCanReadBlock = list.firstOrNull { block ->
            block.permissions?.any { permission ->
                permission.type == PermissionDTO.PermissionType.PUBLIC && permission.allowSubscribe == true
            } == true
        }
        // Falls back to the given id when the list is empty or nothing matches.
        return publicCanReadBlock?.uuid ?: blockId
    }
}
