/*
 * Builds a HashCodePair whose equality and hash follow a property's current hash code.
 */
@file:JvmName("HashCodePairKt")

package com.next.space.cflow.arch.utils

import kotlin.reflect.KProperty0

fun <T> hashCodePair(value: T, property: KProperty0<*>): HashCodePair<T> {
    return HashCodePair(value = value, code = { property.get().hashCode() })
}
