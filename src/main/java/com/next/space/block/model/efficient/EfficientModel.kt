/*
 * Declares three methods that implementers provide, returning an equality check, a hash code and a
 * string form.
 */
package com.next.space.block.model.efficient

interface EfficientModel {
    fun superEquals(other: Any?): Boolean
    fun superHashCode(): Int
    fun superToString(): String
}
