@file:JvmName("DpExtKt")

package com.zenrorel.utils

/**
 * dp to px, rounded to the nearest pixel.
 */
fun Int.getDp(): Int = this.dp

fun Float.getDp(): Float = this.dp
