package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO

/*
 * Receiver-less call forms of the extension functions in CollectionViewFilter.kt and CollectionPropertyGetterKt.kt, as callers use them
 * (`f(x)` for `x.f()`). Each has its own JVM name so that it cannot clash with the declaration
 * it forwards to.
 */

@JvmName("parseDateRangeToSegmentPairOfString")
fun parseDateRangeToSegmentPair(receiver: String): Pair<SegmentDTO, SegmentDTO>? = receiver.parseDateRangeToSegmentPair()

@JvmName("propertyValuesGetterOfBlockDTO")
fun propertyValuesGetter(receiver: BlockDTO?, property: String, schema: CollectionSchemaDTO): (BlockDTO) -> List<SegmentDTO>? = receiver.propertyValuesGetter(property, schema)
