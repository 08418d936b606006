/*
 * Small general helpers: a membership test, list wrapping and conversion, and syncing a collection
 * in place against another. Others cover SparseArray get-or-put, swapping a Disposable held in an
 * AtomicReference, checking whether a lazy property has run, vertically centering text, and
 * walking up the fragment hierarchy.
 */
package com.next.space.cflow.editor.utils

import android.graphics.Paint
import android.util.SparseArray

import androidx.fragment.app.Fragment

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

import kotlin.reflect.KProperty0
import kotlin.reflect.jvm.isAccessible

fun <T> T.`in`(vararg args: T): Boolean = args.any { it == this }

fun <T> List<T>?.toMutableListOrCast(forceCreate: Boolean = false): MutableList<T> = this?.run {
  // Returns the same instance when it already passes the MutableList check and forceCreate is
  // false, so callers may then mutate the original; null yields a new empty list.
  if (forceCreate || this !is MutableList<T>) ArrayList(this) else this as MutableList<T>
} ?: mutableListOf()

fun <T> T.wrapToList() = listOf(this)
inline fun <reified T> T.wrapToMutableList() = mutableListOf(this)
fun <T : Any> T.toObservable(): Observable<T> = Observable.just(this)

fun <T> MutableCollection<T>.fixFromOther(other: Iterable<T>): Collection<T> =
  fixFromOther(other) { it }

/**
 * Removes every element whose key is absent from other and returns the keys of other that no
 * element matched. Example: this [1,2,3], other [2,4] leaves this [2] and returns {4}. A duplicate
 * key here is removed, because the first occurrence already consumed the key.
 */
fun <E, T> MutableCollection<E>.fixFromOther(other: Iterable<T>, key: (E) -> T): Collection<T> {
  val keySet = other.toMutableSet()
  this.iterator().run {
    while (hasNext()) {
      if (!keySet.remove(key(next()))) remove()
    }
  }
  return keySet
}

fun <T> SparseArray<T>.getOrPut(key: Int, default: () -> T): T {
  val stored = this.get(key)
  // A stored null counts as absent, so default runs and is stored again.
  if (stored == null) {
    val v = default()
    put(key, v)
    return v
  }
  return stored
}

fun AtomicReference<Disposable>.update(d: Disposable): Boolean {
  var cache: Disposable?
  do {
    cache = this.get()
  } while (!this.compareAndSet(cache, d))
  if (cache != null && !cache.isDisposed) {
    cache.dispose()
  }
  return true
}

fun KProperty0<*>.isLazyInitialized(): Boolean {
  val accessible = isAccessible
  isAccessible = true
  // Accessibility is enabled only long enough to read the delegate, then restored.
  val delegate = getDelegate().also { isAccessible = accessible }
  return when (delegate) {
    // A property whose delegate is not a Lazy counts as initialized.
    !is Lazy<*> -> true
    else -> delegate.isInitialized()
  }
}

fun Paint.getTextBaseLine(containerHeight: Int) = with(fontMetricsInt) {
  (containerHeight - (descent - ascent)) / 2 - ascent
}

inline fun <reified T> Fragment.findAncestorFragment(): T? {
  // The search includes this fragment itself before moving to parents.
  var check: Fragment? = this
  while (check != null) {
    if (check is T) return check
    check = check.parentFragment
  }
  return null
}
