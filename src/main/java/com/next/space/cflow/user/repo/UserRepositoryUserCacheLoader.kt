package com.next.space.cflow.user.repo

import com.next.space.block.model.UserPO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

// Loads the stored users into the in-memory LRU cache, up to its max size
internal object UserRepositoryUserCacheLoader : Function<Box<UserPO>, List<UserPO>> {
    /**
     * Reads at most maxSize rows from offset zero, so this single pass never loads more users than
     * the cache can hold.
     */
    override fun apply(it: Box<UserPO>): List<UserPO> {
        val localUserList: List<UserPO> =
            it.query().build().find(0, UserRepository.userLruCache.maxSize().toLong())
        localUserList.forEach { user ->
            UserRepository.userLruCache.put(user.uuid ?: "", user)
        }
        // Returns the same rows that were cached, so callers see exactly what the cache now holds.
        return localUserList
    }
}
