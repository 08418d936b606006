package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * With the failed state cleared, the page is fetched from the server again so the local copy
 * matches what the server holds.
 */
internal class PageNavigationFragmentServerPageRefetcher(private val pageId: String) :
    Function<Unit, ObservableSource<out Unit>> {
    override fun apply(it: Unit): ObservableSource<out Unit> {
        return EditorRepository.syncDocInfoToLocal(pageId)
    }
}
