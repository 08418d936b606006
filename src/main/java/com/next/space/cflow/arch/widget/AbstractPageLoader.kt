/*
 * Loads a sequence of page observables one at a time and merges each page's results into the
 * subclass's current list. setDataSource resets state and builds the nextPage closure, and
 * loadNextPage runs it. Subclasses supply the current data and receive start, end and bind
 * callbacks with the page index.
 */
package com.next.space.cflow.arch.widget

import android.view.Gravity
import com.next.space.cflow.arch.utils.replaceRange
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

abstract class AbstractPageLoader<T> {

    private var nextPage:(()->Unit)? = null
    private var loadingPage: Disposable? = null

    fun loadNextPage(){
        nextPage?.invoke()
    }

    fun stopLoading() {
        loadingPage?.dispose()
    }

    fun setDataSource(dataSource:Iterator<Observable<List<T>>>){
        onSetDataSource()
        stopLoading()
        val iterator =dataSource.withIndex()
        nextPage = nextPage@{
            // A page starts only when no subscription exists yet or the last one is disposed, so
            // repeated loadNextPage calls during a load are ignored.
            val isFinished = loadingPage?.isDisposed ?: true
            if (isFinished && iterator.hasNext()) {
                val (index, data) = iterator.next()
                var lastData: List<T>? = null
                loadingPage = data.observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnSubscribe { onLoadingStart(index) }
                    .doOnTerminate {
                        // Re-enters nextPage on completion or error; the guard above decides
                        // whether another page starts.
                        nextPage?.invoke()
                        onLoadingEnd(index)
                    }
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        val previousPage = lastData
                        lastData = it

                        val data = getCurrentData().toMutableList()
                        // A page observable may emit more than once. A later emission finds the
                        // earlier emission's first item; for example, current [a,b,c,d] and
                        // previous [c,d] give index 2 and size 2 for replaceRange. A first
                        // emission or an empty previous list appends instead.
                        val needUpdateIndex = previousPage?.firstOrNull()?.let { pageFirst -> data.indexOf(pageFirst) }
                        if (needUpdateIndex != null) {
                            data.replaceRange(needUpdateIndex, previousPage!!.size, it)
                        } else {
                            data.addAll(it)
                        }
                        onBindData(index, data, iterator.hasNext())
                    }
            }
        }
    }

    abstract fun onSetDataSource()
    abstract fun onLoadingStart(page: Int)
    abstract fun onLoadingEnd(page: Int)
    abstract fun onBindData(page: Int, data: List<T>, hasMore: Boolean)
    abstract fun getCurrentData(): List<T>
}
