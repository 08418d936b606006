package com.next.space.cflow.table.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO

/*
 * Receiver-less call forms of the extension functions in RelationExtKt.kt, as callers use them
 * (`f(x)` for `x.f()`). Each has its own JVM name so that it cannot clash with the declaration
 * it forwards to.
 */

@JvmName("blocksToFilterValueOfList")
fun blocksToFilterValue(receiver: List<BlockDTO>): String = receiver.blocksToFilterValue()

@JvmName("filterValueToIdsOfString")
fun filterValueToIds(receiver: String?): List<String> = receiver.filterValueToIds()

@JvmName("filterValueToPageSegmentsOfString")
fun filterValueToPageSegments(receiver: String?): List<SegmentDTO> = receiver.filterValueToPageSegments()

@JvmName("idsToFilterValueOfList")
fun idsToFilterValue(receiver: List<String>): String = receiver.idsToFilterValue()
