/*
 * Element i comes from generator(range value), so (5..7)[0] calls generator(5).
 */
@file:JvmName("LazyListKt")

package com.next.space.cflow.arch.utils

/**
 * 懒型映射生成器：按需调用 generator 生成元素
 */
fun <T> IntRange.mapToLazyList(generator: (Int) -> T): LazyList<T> {
    return LazyList(count(), asSequence().map { generator(it) }.iterator())
}
