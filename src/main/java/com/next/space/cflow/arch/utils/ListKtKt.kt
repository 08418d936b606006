@file:JvmName("ListKtKt")

package com.next.space.cflow.arch.utils

import android.os.Build
import android.util.SparseArray
import android.util.SparseIntArray

import com.google.gson.reflect.TypeToken
import com.zenrorel.arch.json.JsonUtils

import java.lang.reflect.Type

import kotlin.math.sign
import kotlin.reflect.KProperty1

/**
 * Compares the elements of two lists using a specified `compilerFunction`.
 * Similar to [List.equals], but allows you to provide custom comparison logic
 * for the elements in the lists.
 *
 * @param T The type of elements in the lists.
 * @param compilerFunction A function that takes two elements of type `T` and returns a `Boolean`
 *        indicating whether the two elements can be considered equal based on the custom logic.
 *        If no custom logic is needed, you can use [equals] to rely on the elements' `equals()` methods.
 * @return `true` if both lists are the same instance, or are of the same size and all corresponding
 *         elements are considered equal by the `compilerFunction`; `false` otherwise, also when
 *         only one of them is null.
 */
fun <T> List<T>?.deepEquals(other: List<T>?, compilerFunction: (T, T) -> Boolean): Boolean {
    // Same instance, including both null, is equal without calling compilerFunction.
    if (this === other) {
        return true
    }

    if (this == null || other == null) {
        return false
    }

    if (this.size != other.size) {
        return false
    }

    // Sizes already match, so other[index] is always in range.
    for ((index, item) in this.withIndex()) {
        if (!compilerFunction(item, other[index])) {
            return false
        }
    }

    return true
}

/**
 * Lexicographic order: the first unequal pair decides, normalized to -1, 0 or 1.
 */
fun <T> Sequence<T>.compareTo(other: Sequence<T>, comparator: Comparator<T>): Int {
    val i1 = this@compareTo.iterator()
    val i2 = other.iterator()

    while (i1.hasNext() && i2.hasNext()) {
        val cur = comparator.compare(i1.next(), i2.next()).sign
        if (cur != 0) return cur
    }

    // All shared elements equal: the longer sequence is greater, e.g. (1,2,3) vs (1,2) gives 1.
    return when {
        i1.hasNext() -> 1
        i2.hasNext() -> -1
        else -> 0
    }
}


/**
 * ```
 *   val sequence1 = sequenceOf(2, 4, 1)
 *   val sequence2 = sequenceOf(3, 2, 1)
 *   println(sequence1 > sequence2)
 * ```
 */
operator fun <T : Comparable<T>> Sequence<T>.compareTo(other: Sequence<T>): Int {
    // Both sequences are consumed in step; one-shot sequences cannot be compared twice.
    val i1 = this@compareTo.iterator()
    val i2 = other.iterator()

    while (i1.hasNext() && i2.hasNext()) {
        val cur = i1.next().compareTo(i2.next()).sign
        if (cur != 0) return cur
    }

    return when {
        i1.hasNext() -> 1
        i2.hasNext() -> -1
        else -> 0
    }
}

private fun <T> Sequence<T>.compareTo(other: Sequence<T>, compare: (T, T) -> Int): Int {
    val i1 = this@compareTo.iterator()
    val i2 = other.iterator()

    while (i1.hasNext() && i2.hasNext()) {
        val cur = compare(i1.next(), i2.next()).sign
        if (cur != 0) return cur
    }

    return when {
        i1.hasNext() -> 1
        i2.hasNext() -> -1
        else -> 0
    }
}

/**
 * 适用于快速遍历树结构 TreeNode-> TreeNode 的数据结构
 * 比如 A1->A2->B1->B2->C ，可以对任意起点，快速 forEachRemain
 */
fun <T> KProperty1<T, T?>.iterateFrom(from: T): Iterator<T> = sequence<T> {
    // Starts from from but never yields it; only the nodes reached through the property follow.
    var next: T? = from
    while (true) {
        next = next?.let { this@iterateFrom.get(it) }
        if (next == null) {
            break
        } else {
            yield(next)
        }
    }
}.iterator()



fun <T> ListIterator<T>.forEachRemainingWhen(predicate: (T) -> Boolean, block: (T) -> Unit) {
    while (this.hasNext()) {
        val next = this.next()
        if (predicate(next)) {
            block(next)
        } else {
            // Steps back so the element that failed predicate is the next one read by the caller.
            this.previous()
            break
        }
    }
}

inline fun <reified T> List<*>?.deepCopy(): List<T> {
    return if (!isNullOrEmpty()) {
        val asJson = JsonUtils.toJsonString(this)
        // The element type comes from the runtime class of the first item, so lists with mixed
        // subclasses or a null first item do not round-trip alike.
        val type: Type = TypeToken.getParameterized(List::class.java, first()!!::class.java).type
        val toType = JsonUtils.toType<List<T>>(asJson, type)
        toType ?: ArrayList<T>()
    } else {
        ArrayList<T>()
    }
}


/**
 * 在相邻元素之间插入 block 返回的非空元素
 */
inline fun <T> List<T>.joinTo(block: (left: T, right: T) -> T?): List<T> {
    // Zero or one element has no adjacent pair, so the same list instance comes back.
    if (size <= 1) return this

    var prev: T = first()
    val newList = ArrayList<T>()
    forEachIndexed { i, cur ->
        if (i != 0) {
            // A null from block inserts nothing between that pair.
            block(prev, cur)?.also {
                newList.add(it)
            }
        }

        newList.add(cur)
        prev = cur
    }

    return newList
}



/**
 * Keeps the first element for each key and removes later ones; returns true if anything was
 * removed.
 */
fun <T, K> MutableIterable<T>.distinctInPlaceBy(selector: (T) -> K): Boolean {
    val set = HashSet<K>()
    var dup = false
    val iterator = iterator()
    while (iterator.hasNext()) {
        if (!set.add(selector(iterator.next()))) {
            iterator.remove()
            dup = true
        }
    }

    return dup
}

/**
 * 取出 key 对应的值交给 setter，setter 返回非空时写回
 */
fun SparseIntArray.getAndSet(key: Int, setter: (Int?) -> Int?) {
    val index = indexOfKey(key)
    val value = if (index >= 0) {
        setter(valueAt(index))
    } else {
        setter(null)
    }

    // A null from setter leaves the array untouched, including when key was absent.
    if (value != null) {
        // setValueAt is only available from Android Q, so older versions fall back to put, which
        // overwrites by key.
        if (index >= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setValueAt(index, value)
        } else {
            put(key, value)
        }
    }
}


fun <T, R> SparseArray<T>.fold(initial: R, operation: (acc: R, key: Int, value: T) -> R): R {
    var accumulator = initial
    for (index in 0 until size()) {
        accumulator = operation(accumulator, keyAt(index), valueAt(index))
    }
    return accumulator
}

/**
 * @param replace 取代了后, 数组会扩容与收缩
 */
public fun <T> MutableList<T>.replaceRange(start: Int,
                                           length: Int,
                                           replace: Collection<T>) {
    // Removes at most the elements that exist from start, e.g. size 5, start 3, length 10 removes
    // 2; then replace is inserted at start, so the list may grow or shrink.
    for (index in 1..length.coerceAtMost(size - start)) {
        if (size > start) {
            removeAt(start)
        } else {
            break
        }
    }
    addAll(start, replace)
}


/**
 * 从 startIndex 开始倒着查询
 */
fun <T> List<T>.indexOfInverse(t: T, startIndex: Int): Int {
    // An out-of-range startIndex finds nothing and returns -1.
    if (startIndex in indices) {
        for (i in startIndex downTo 0 step 1) {
            // Matches by identity, not equals.
            if(this[i] === t){
                return i
            }
        }
        // If nothing is found backwards, the forward scan runs from startIndex to the end.
        if (startIndex in indices) {
            for (i in startIndex..lastIndex) {
                if(this[i] === t){
                    return i
                }
            }
        }
    }

    return -1
}

fun IntArray.reset(value: Int = 0) {
    for (i in 0 until size) {
        this[i] = value
    }
}

fun BooleanArray.reset(value: Boolean = false) {
    for (i in 0 until size) {
        this[i] = value
    }
}

inline fun <reified T> Array<T>.reset(value: T) {
    for (i in 0 until size) {
        this[i] = value
    }
}

/**
 * 可以像 for 循环一样添加索引
 */
public inline fun <T, R> List<T>.foldRange(startIndex: Int = 0,
                                           endIndex: Int = this.size,
                                           initial: R,
                                           operation: (index: Int, acc: R, T) -> R): R {
    // endIndex is exclusive; operation gets the absolute index, not one counted from startIndex.
    var index = startIndex
    var accumulator = initial
    while (index < endIndex) {
        val element = this[index]
        accumulator = operation(index, accumulator, element)
        index++
    }
    return accumulator
}
