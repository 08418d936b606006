package com.next.space.cflow.block

import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.block.BlockRepository.saveRecordInfo
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.CacheType
import java.util.concurrent.TimeUnit

/**
 * 同步根block
 * 不合并pageRoot和favoriteRoot
 */
object BlockRepositorySpaceRootNoMergeSyncer : Function<String, ObservableSource<out Unit>> {

    override fun apply(querySpaceId: String): ObservableSource<Unit> {

        // A failed page-root fetch or HTTP result completes empty instead of erroring, so the
        // shared-pages branch still runs.
        val pageRootObservable: Observable<Unit> = apiService<BlockApiService>().getSpaceRoot(querySpaceId).saveRecordInfo(
            BlockRepositorySpaceRootRecordMapType()
        )
            .map(HttpResultFunction())
            .onErrorComplete()
            .flatMap(BlockRepositorySpaceRootBlockReloader(querySpaceId))
            .map(BlockRepositorySpaceRootUnitMapper)

            // Always fetched from the network; a failure here is likewise swallowed so it cannot
            // fail the whole sync.
            val sharedFavoriteRoot = BlockRepository.getUserSharedPages(
                querySpaceId,
                cacheType = CacheType.onlyRemote,
                cacheTime = TimeUnit.DAYS.toMillis(1),
            )
                .onErrorComplete()
                .doOnNext(BlockRepositorySharedPagesLogger)

        // Both branches run concurrently and their items are discarded; the caller gets exactly
        // one Unit once both complete.
        return Observable.merge(pageRootObservable, sharedFavoriteRoot).ignoreElements().andThen(Unit.toObservable())
    }
}
