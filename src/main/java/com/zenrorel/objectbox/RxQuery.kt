package com.zenrorel.objectbox

import io.objectbox.query.Query
import io.objectbox.reactive.DataSubscription
import io.reactivex.rxjava3.core.Observable

/**
 * Query results as Observables (handing on to ObjectBox's data observers).
 */
object RxQuery {

    /**
     * The results now, then again after every change of the query's entity.
     */
    @JvmStatic
    fun <T> observable(query: Query<T>): Observable<List<T>> {
        return create(query, false)
    }

    /**
     * The results after each change of the query's entity, not at subscription.
     */
    @JvmStatic
    fun <T> observableChange(query: Query<T>): Observable<List<T>> {
        return create(query, true)
    }

    private fun <T> create(query: Query<T>, onlyChanges: Boolean): Observable<List<T>> {
        return Observable.create { emitter ->
            val builder = query.subscribe()
            if (onlyChanges) {
                builder.onlyChanges()
            }
            val subscription: DataSubscription = builder.observer { data ->
                if (!emitter.isDisposed) {
                    emitter.onNext(data)
                }
            }
            emitter.setCancellable { subscription.cancel() }
        }
    }
}
