/*
 * Turns a recommendation list into note blocks. It keeps the entries that are both online and
 * recommended, shuffles them and takes up to five. It then fetches each target block's note and
 * tags it with its recommendation and a collapsed expand state. Finally it gathers the notes into
 * one list. Because flatMap merges the fetches, the list order follows completion order rather
 * than the shuffled order. A failed fetch makes the whole list fail.
 */
package com.next.space.cflow.subscribe.ui.fragment

import android.project.com.editor_provider.model.subscribeExpandStatus
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

// Loads the notes of up to five randomly chosen online recommendations
internal object SubscriptionFragmentRecommendNotesLoader :
    Function<List<SubscriptionRecommend>, ObservableSource<out List<BlockDTO>>> {

    override fun apply(recommendList: List<SubscriptionRecommend>): ObservableSource<out List<BlockDTO>> {
        val list = ArrayList<SubscriptionRecommend>()
        for (it in recommendList) {
            if (it.online && it.recommend) {
                list.add(it)
            }
        }
        // With fewer than five matches, take returns them all. With none, fromIterable completes
        // at once and toList emits an empty list.
        return Observable.fromIterable(list.shuffled().take(5)).flatMap(RecommendNoteFunction)
            .toList().toObservable()
    }
}

/**
 * Runs on each fetched note before it is emitted, so the blocks collected downstream already carry
 * their tags.
 */
private class RecommendNoteConsumer(private val recommend: SubscriptionRecommend) :
    Consumer<BlockDTO> {

    override fun accept(it: BlockDTO) {
        it.subscribeExpandStatus = false
        it.subscribeRecommend = recommend
    }

}

private object RecommendNoteFunction : Function<SubscriptionRecommend, ObservableSource<out BlockDTO>> {
    override fun apply(recommend: SubscriptionRecommend): ObservableSource<out BlockDTO> {
        return BlockRepository
            .getNoteInfo(recommend.targetBlockId)
            .doOnNext(RecommendNoteConsumer(recommend))
    }
}
