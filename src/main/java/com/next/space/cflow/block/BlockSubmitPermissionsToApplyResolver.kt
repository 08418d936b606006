package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.getUniqueKey
import io.reactivex.rxjava3.functions.Function

/**
 * 设置权限
 *
 * @property blockUuid String
 * @property permissions List<PermissionDTO>
 */
internal class BlockSubmitPermissionsToApplyResolver(
    val blockUuid: String,
    val permissions: List<PermissionDTO>
) :
    Function<List<Pair<BlockDTO, PermissionDTO>>, Collection<PermissionDTO>> {
    /**
     * Returns the permissions to apply to blockUuid, given (block, permission) pairs.
     */
    override fun apply(pairs: List<Pair<BlockDTO, PermissionDTO>>): Collection<PermissionDTO> {
        //如果公开权限查找不同块，将当前节点全替换成私密
        val publicPermissionBlock = pairs.find {
            it.second.type == PermissionDTO.PermissionType.PUBLIC
        }

        // A PUBLIC permission inherited from another block cannot simply pass through. The result
        // is set to RESTRICTED plus the own and inherited entries.
        if (publicPermissionBlock != null && publicPermissionBlock.first.uuid != blockUuid) {//如果存在公开节点，并且公开节点不是自身节点，则私有化当节点
            val cache = linkedMapOf<String, PermissionDTO>()

            permissions.forEach {
                // Keys come from getUniqueKey, so duplicates collapse and the last one wins.
                cache[it.getUniqueKey()] = it
            }

            pairs.forEach {
                val action = it.second

                val key = action.getUniqueKey()

                // Inherited entries only fill keys the block's own permissions have not taken.
                if (cache[key] == null) {
                    cache[key] = action
                }
            }

            val restricted = PermissionDTO()
            restricted.type = PermissionDTO.PermissionType.RESTRICTED

            cache[restricted.getUniqueKey()] = restricted

            //将自身块上的权限也同步加入进行做替换
            permissions.forEach {
                // Remove-then-put moves own permissions to the end of the insertion order and
                // overrides any RESTRICTED entry with the same key.
                cache.remove(it.getUniqueKey())
                cache[it.getUniqueKey()] = it
            }

            return cache.values
        } else {
            return permissions
        }
    }
}
