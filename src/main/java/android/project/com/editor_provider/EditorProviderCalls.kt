@file:JvmName("EditorProviderCalls")

package android.project.com.editor_provider

import com.next.space.block.model.SegmentDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty

/** Plain-function form of [CharSequence.toSegmentList]. */
fun toSegmentList(text: CharSequence?): ListOrEmpty<SegmentDTO> = text.toSegmentList()
