/*
 * A fixed-size list that pulls elements from an iterator only when they are read, keeping every
 * pulled element cached in order.
 */
package com.next.space.cflow.arch.utils

/**
 * 懒加载型列表生成流水线再导向产物
 * 可以认为是一个按需懒加载的列表
 *
 * 支持属性:
 * - 随机随取 (随机访问)
 * - 顺序有序 (强制将「随机访问」变成「顺序访问」)
 */
class LazyList<T>(
    override val size: Int,
    val iterator: Iterator<T>,
) : AbstractList<T>() {
    private val innerList: MutableList<T> = mutableListOf()

    override fun get(index: Int): T {
        // This is the first uncached index, which is 0 when the cache is empty.
        var next = innerList.indices.last + 1
        if (index < size) {
            // For example, with 2 cached, get(4) pulls indexes 2, 3 and 4.
            while (next <= index && next <= index) {
                innerList.add(next, iterator.next())
                if (next == index) {
                    break
                }
                next++
            }
        }

        return innerList[index]
    }
}
