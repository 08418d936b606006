package com.next.space.cflow.arch.utils

/**
 * 四元组数据类，用于包含四个不同类型的值
 *
 * @property first 第一个值
 * @property second 第二个值
 * @property third 第三个值
 * @property fourth 第四个值
 */
data class FourTuple<A, B, C, D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
)
