package com.next.space.cflow.arch.utils

import io.reactivex.rxjava3.core.Observable
import java.io.Serializable

/**
 * A value that may be absent, for streams that cannot carry null (RxJava). [mapOptionalX] drops
 * the absent ones.
 */
class OptionalX<T> private constructor(val value: T?) : Serializable {

    val isPresent: Boolean
        get() = value != null

    val isEmpty: Boolean
        @JvmName("isEmptyValue")
        get() = value == null

    /**
     * The value; throws NoSuchElementException when absent.
     */
    fun get(): T = value ?: throw NoSuchElementException("No value present")

    fun orElse(other: T): T = value ?: other

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OptionalX<*>) return false
        return value == other.value
    }

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = if (value != null) "OptionalX[$value]" else "OptionalX.empty"

    companion object {
        private val EMPTY = OptionalX<Any?>(null)

        @JvmStatic
        fun <T> of(value: T?): OptionalX<T> = OptionalX(value)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> empty(): OptionalX<T> = EMPTY as OptionalX<T>
    }
}

/**
 * Maps each item to an optional value and passes on only the present ones.
 */
fun <T, R> Observable<T>.mapOptionalX(mapper: (T) -> OptionalX<out R>): Observable<R & Any> {
    return concatMap {
        val optional = mapper(it)
        val value = optional.value
        if (value != null) Observable.just(value) else Observable.empty()
    }
}
