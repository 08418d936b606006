package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The favorites widget's list (the end of AppWidgetNotifier's favorites chain): notes load in any
 * order, are keyed by uuid (FavoriteBlockUuidMapper) and come back in the user's favorite order
 * (FavoriteBlocksSelector), leaving out favorites whose note did not load.
 */
class AppWidgetNotifierTest {

    private fun note(id: String) = BlockDTO().apply { uuid = id }

    @Test
    fun loadedNotesFollowTheFavoriteOrderAndMissingOnesAreLeftOut() {
        val favorites = listOf("c", "a", "gone", "b")

        val shown = Observable.fromIterable(listOf(note("a"), note("b"), note("c")))
            .toMap(FavoriteBlockUuidMapper)
            .toObservable()
            .map(FavoriteBlocksSelector(favorites))
            .blockingFirst()

        assertEquals(listOf("c", "a", "b"), shown.map { it.uuid })
    }
}
