package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.model.GuestsVO
import com.next.space.cflow.user.repo.UserRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

import kotlin.Pair

import retrofit2.CacheType

/**
 * 来宾列表加载器
 */
internal object WorkspaceGuestsFragmentGuestsLoader : Function<Pair<Boolean, BlockDTO>, ObservableSource<out Pair<List<GuestsVO>, BlockDTO>>> {
    /**
     * With firstCache, a cached copy up to two days old (172,800,000 ms) may be used. A block with
     * a null uuid queries an empty space id.
     */
    override fun apply(it: Pair<Boolean, BlockDTO>): ObservableSource<out Pair<List<GuestsVO>, BlockDTO>> {
        // 使用UserRepository获取来宾列表
        return UserRepository.getSpaceGuests(
            spaceId = it.second.uuid ?: "",
            cacheType = CacheType.firstCache,
            cacheTime = TimeUnit.DAYS.toMillis(2)
        ).map { guests ->
            guests.forEach { guest ->
                guest.isEditor = it.first
            }
            (guests to it.second)
        }
    }
}
