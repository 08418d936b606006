/*
 * Wraps a value with equality and hashing taken entirely from a supplied code function.
 */
package com.next.space.cflow.arch.utils

class HashCodePair<T>(val value: T, val code: () -> Int) {
    override fun equals(other: Any?): Boolean {
        return other is HashCodePair<*> && other.code() == code()
    }

    override fun hashCode(): Int {
        return code()
    }
}
