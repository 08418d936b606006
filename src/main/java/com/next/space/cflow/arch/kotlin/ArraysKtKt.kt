/*
 * Returns the element just before or after the target's first match, found with indexOf.
 */
@file:JvmName("ArraysKtKt")

package com.next.space.cflow.arch.kotlin

fun <T> List<T>.findPreviousElement(targetElement: T): T? {
    val index = this.indexOf(targetElement)
    // Absent (-1) and first (0) both give null.
    if (index > 0) {
        return this[index - 1]
    }
    return null
}


// 查找后一个元素的方法
fun <T> List<T>.findNextElement(targetElement: T): T? {
    val index = this.indexOf(targetElement)
    // Absent or last element gives null.
    if (index >= 0 && index < this.size - 1) {
        return this[index + 1]
    }
    return null
}
