@file:JvmName("SegmentCalls")

package android.project.com.editor_provider.model

import com.next.space.block.model.SegmentDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty

/** Plain-function form of [String.toSegment]. */
fun toSegment(text: String?): ListOrEmpty<SegmentDTO> = text.toSegment()
