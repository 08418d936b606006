package com.next.space.cflow.table.bean


/*
 * Receiver-less call forms of the extension functions in TableGroups.kt, as callers use them
 * (`f(x)` for `x.f()`). Each has its own JVM name so that it cannot clash with the declaration
 * it forwards to.
 */

@JvmName("isEmptyOfTableGroups")
fun isEmpty(receiver: TableGroups?): Boolean = receiver.isEmpty()
