@file:JvmName("GetDpKt")

package com.zenrorel.utils

/**
 * dp to px, rounded to the nearest pixel.
 */
fun getDp(value: Int): Int = value.dp

fun getDp(value: Float): Float = value.dp
