package com.next.space.cflow.table.ui.base

/*
 * Receiver-less call form of toSpecialGroupValue() from CollectionViewExt.kt
 * (`toSpecialGroupValue(value)` for `value.toSpecialGroupValue()`), as SpecialGroupValue's constants
 * call it. It has its own JVM name so that it cannot clash with the declaration it forwards to.
 */

@JvmName("toSpecialGroupValueOfString")
fun toSpecialGroupValue(receiver: String): SpecialGroupValue = receiver.toSpecialGroupValue()
