/*
 * Converts between relation filter values, which are comma-joined block ids, and lists of ids,
 * blocks or inline page segments.
 */
package com.next.space.cflow.table.common

import android.project.com.editor_provider.model.toInlineRefPageSegment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO

fun List<BlockDTO>.blocksToFilterValue(): String = mapNotNull { it.uuid }.idsToFilterValue()

fun List<String>.idsToFilterValue(): String = joinToString(separator = ",")

/**
 * Blank parts are dropped, so "a,,b" gives [a, b], and null gives an empty list.
 */
fun String?.filterValueToIds(): List<String> = this?.split(",")?.filter { it.isNotBlank() } ?: emptyList()

/**
 * Each id is wrapped in a BlockDTO that carries only its uuid before being turned into a page
 * segment.
 */
fun String?.filterValueToPageSegments(): List<SegmentDTO> = this?.let { it.filterValueToIds().map { id -> BlockDTO().apply { uuid = id }.toInlineRefPageSegment() } } ?: emptyList()
