/*
 * Serves as an onErrorResumeNext fallback for the backlinks load: a ResponseException with code
 * 3207 ends the stream quietly with no list, and every other error passes through unchanged.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.cflow.editor.bean.BacklinkEntity
import com.zenrorel.arch.http.ResponseException

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object PageRefFootViewBacklinksErrorFallback : Function<Throwable, ObservableSource<out List<BacklinkEntity>>> {
    override fun apply(it: Throwable): ObservableSource<out List<BacklinkEntity>> {
        return if (it is ResponseException && it.code == 3207) {
            return Observable.empty()
        } else Observable.error(it)
    }
}
