@file:JvmName("ObjectBoxKt")

package com.zenrorel.objectbox

import android.util.Log
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.hash.toMurmurHash
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.BoxStoreBuilder
import io.objectbox.DebugFlags
import io.objectbox.Property
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable

private const val TAG = "ObjectBox"

/**
 * The ObjectBox id of a string key (its Murmur3 hash), the same as String.toMurmurHash.
 */
fun String.toObjectBoxId(): Long = this.toMurmurHash()

/**
 * The object of the id, or null when there is none or the store cannot read it.
 */
fun <T> Box<T>.getSafe(id: Long): T? {
    return try {
        get(id)
    } catch (e: Exception) {
        Log.e(TAG, "get $id failed", e)
        null
    }
}

/**
 * The objects of the ids that exist; empty when the store cannot read them.
 */
fun <T> Box<T>.getSafe(ids: Collection<Long>): List<T> {
    return try {
        get(ids).filterNotNull()
    } catch (e: Exception) {
        Log.e(TAG, "get ${ids.size} ids failed", e)
        emptyList()
    }
}

fun <T> Box<T>.safe(id: Long): T? = getSafe(id)

/**
 * All objects of the box; empty when the store cannot read them.
 */
val <T> Box<T>.allSafe: List<T>
    get() = try {
        all
    } catch (e: Exception) {
        Log.e(TAG, "getAll failed", e)
        emptyList()
    }

/**
 * Objects whose string property is none of the values.
 */
fun <T> QueryBuilder<T>.notIn(
    property: Property<T>,
    values: Array<String>?,
    order: QueryBuilder.StringOrder
): QueryBuilder<T> {
    values?.forEach { notEqual(property, it, order) }
    return this
}

fun <T> QueryBuilder<T>.notIn(
    property: Property<T>,
    values: Collection<String>?,
    order: QueryBuilder.StringOrder
): QueryBuilder<T> {
    return notIn(property, values?.toTypedArray(), order)
}

/**
 * The store of the name for the application, one per name (see ObjectBoxFactory); with
 * debugByAndroidLog the store logs its write transactions to the Android log.
 */
fun BoxStoreBuilder.buildSingle(name: String, debugByAndroidLog: Boolean = false): BoxStore {
    if (debugByAndroidLog) {
        debugFlags(DebugFlags.LOG_TRANSACTIONS_WRITE)
    }
    return ObjectBoxFactory.getBoxStore(ApplicationInitializer.applicationContext, this, name)!!
}

/**
 * Emits the entity class of every committed change of the store.
 */
fun BoxStore.observable(): Observable<Class<*>> {
    return Observable.create { emitter ->
        val subscription = subscribe().observer { changed -> if (!emitter.isDisposed) emitter.onNext(changed) }
        emitter.setCancellable { subscription.cancel() }
    }
}

/**
 * Emits the class each time objects of it change.
 */
fun <T> BoxStore.observable(clazz: Class<T>): Observable<Class<T>> {
    return Observable.create { emitter ->
        val subscription = subscribe(clazz).observer { changed -> if (!emitter.isDisposed) emitter.onNext(changed) }
        emitter.setCancellable { subscription.cancel() }
    }
}

/**
 * The query's results now and after every change (see RxQuery.observable).
 */
fun <T> Query<T>.observable(): Observable<List<T>> = RxQuery.observable(this)

/**
 * The query's results after every change only (see RxQuery.observableChange).
 */
fun <T> Query<T>.observableChange(): Observable<List<T>> = RxQuery.observableChange(this)

/**
 * The items keyed by keyOf, in the order of the keys; items whose key is not among them follow in
 * their own order.
 */
fun <T> Iterable<T>.toKeySortMap(keys: Array<String>, keyOf: (T) -> String): LinkedHashMap<String, T> {
    val byKey = LinkedHashMap<String, T>()
    forEach { byKey[keyOf(it)] = it }
    val sorted = LinkedHashMap<String, T>(byKey.size)
    keys.forEach { key -> byKey.remove(key)?.let { sorted[key] = it } }
    sorted.putAll(byKey)
    return sorted
}

/**
 * The items in the order of the keys (see toKeySortMap).
 */
fun <T> Iterable<T>.toKeySortList(keys: Array<String>, keyOf: (T) -> String): MutableList<T> {
    return ArrayList(toKeySortMap(keys, keyOf).values)
}
