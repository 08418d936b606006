package com.next.space.cflow.message.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.dynamic.common.BlockDbCache
import com.next.space.cflow.user.provider.UserProvider

/**
 * Looks up, and remembers for the life of one message list, what messages point at: workspaces by
 * space id, blocks and their paths by block id, and users by user id. Every lookup reads the local
 * store synchronously, so it is used off the main thread; an id that is not found gives null (and
 * is not looked up again).
 */
class MessageVOHelper {
    val workspaceHelper = Lookup<BlockDTO> { spaceId ->
        UserProvider.getInstance().getWorkspaceBlocking(spaceId)
    }

    val blockHelper = Lookup<BlockDTO> { blockId ->
        BlockDbCache.getBlockDbCache(blockId)
    }

    val pathHelper = Lookup<List<BlockDTO>> { blockId ->
        BlockRepository.getNotePathInDbSync(blockId).takeIf { it.isNotEmpty() }
    }

    val userHelper = Lookup<UserDTO> { userId ->
        UserProvider.getInstance().getUserBlocking(userId)
    }

    /**
     * A cache in front of load; misses are cached as well.
     */
    class Lookup<T : Any>(private val load: (String) -> T?) {
        private val cache = HashMap<String, T?>()

        operator fun get(id: String): T? {
            synchronized(cache) {
                if (cache.containsKey(id)) return cache[id]
            }
            val value = try {
                load(id)
            } catch (e: Exception) {
                null
            }
            synchronized(cache) {
                cache[id] = value
            }
            return value
        }
    }
}
