/*
 * Maps a workspace block to one stream that merges AppWidgetNotifier's latest-list and
 * favorite-list observables. Before doing so it logs the block's title, but only when
 * saveLogForTag allows the caller's tag.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierWorkspaceListsObserver : Function<BlockDTO, ObservableSource<out Unit>> {
    override fun apply(it: BlockDTO): ObservableSource<out Unit> {
        // tag is the caller's file and method
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "空间改变： ${it.title}")
        }
        // Values from the two sources are interleaved as each emits. A null uuid is passed on as
        // an empty string rather than rejected, and AppWidgetNotifierWorkspaceUuidFilter rejects
        // such blocks.
        return Observable.merge(
            AppWidgetNotifier.observeLatestList(),
            AppWidgetNotifier.observeFavoriteList(it.uuid ?: "")
        )
    }

}
