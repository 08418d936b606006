/*
 * Turns lists or Observables of lists into keyword loaders, which are functions from a search
 * keyword to Observables of filtered lists. The Observable version turns each emitted list into a
 * local loader, and can keep the first one so later keywords are filtered locally. concatLoader
 * joins two loaders' results in order.
 */
@file:JvmName("CommonSelectionDialogKt")

package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.editor.ui.adapter.filter
import io.reactivex.rxjava3.core.Observable

/** 本地列表的过滤加载器；[filterSource] 为 null 时不过滤 */
fun <T> List<T>.toLoaderFilterBy(filterSource: ((T) -> CharSequence)?): (String) -> Iterable<Observable<List<T>>> =
    { keyword ->
        listOf(Observable.just(this.filter { filterSource == null || filter(filterSource(it), keyword) }))
    }

/**
 * Observable 列表的过滤加载器。
 *
 * @param cacheFirst 为 true 时缓存首次得到的列表加载器，之后直接在本地过滤
 */
fun <T> Observable<List<T>>.toLoaderFilterBy(
    cacheFirst: Boolean = false,
    filterSource: ((T) -> CharSequence)?
): (String) -> Iterable<Observable<List<T>>> {
    // Shared across all calls of the returned lambda; while null, every keyword goes through the
    // source Observable.
    var cachedLoader: ((String) -> Iterable<Observable<List<T>>>)? = null
    return { keyword ->
        cachedLoader?.invoke(keyword) ?: listOf(flatMap { list ->
            val loader = list.toLoaderFilterBy(filterSource)
            if (cacheFirst) {
                // This is set only when flatMap receives a list after subscription, so calls made
                // before the first emission still use the source.
                cachedLoader = loader
            }
            // The local loader always returns a one-element list, so Iterable.first() takes its
            // single Observable.
            loader(keyword).first()
        })
    }
}

/** 合并两个加载器为一个 */
fun <T> ((String) -> Iterable<Observable<List<T>>>).concatLoader(
    loader: (String) -> Iterable<Observable<List<T>>>
): (String) -> Iterable<Observable<List<T>>> =
    { keyword ->
        this(keyword) + loader(keyword)
    }

/** Call form of [concatLoader] for `concatLoader(first, second)`. */
@JvmName("concatLoaderOf")
fun <T> concatLoader(
    first: (String) -> Iterable<Observable<List<T>>>,
    second: (String) -> Iterable<Observable<List<T>>>
): (String) -> Iterable<Observable<List<T>>> = first.concatLoader(second)
