/*
 * Pairs a nullable color int with a flag marking it as background.
 */
package com.next.space.cflow.arch.utils

class LastColor(
    val isBackground: Boolean,
    val color: Int?,
)
