/*
 * Pairs a SegmentDTO with mutable start and end positions.
 */
package com.next.space.cflow.editor.utils

import com.next.space.block.model.SegmentDTO

data class SegmentRange(
    var start: Int,
    var end: Int,
    val segment: SegmentDTO
)
