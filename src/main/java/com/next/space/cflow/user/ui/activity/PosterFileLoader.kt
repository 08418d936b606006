package com.next.space.cflow.user.ui.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Renders (or reuses) the local file of one poster and keeps the poster's index with its path, so
 * the files can be put back into the order of the covers.
 */
internal class PosterFileLoader(
    private val fragment: InviteFragment,
) : Function<IndexedValue<String>, ObservableSource<out Pair<String, Int>>> {
    override fun apply(poster: IndexedValue<String>): ObservableSource<out Pair<String, Int>> {
        return fragment.getOrCreatePosterLocalFile(poster.value).map { it to poster.index }
    }
}
