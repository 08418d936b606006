@file:JvmName("TimeFunctions")

package com.next.space.cflow.arch.utils

/**
 * Function forms of the time extensions in TimeExt, taking the time as the first argument.
 */
fun getDayInt(timeMillis: Long): Int = timeMillis.getDayInt()

fun getTimeItemStart(timeMillis: Long, unitTime: Long): Long = timeMillis.getTimeItemStart(unitTime)

fun getTimeItemEnd(timeMillis: Long, unitTime: Long): Long = timeMillis.getTimeItemEnd(unitTime)
