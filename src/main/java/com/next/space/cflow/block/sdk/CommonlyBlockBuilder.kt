/*
 * Gathers block fields through mutable properties or chainable setters, then build turns them into
 * a new BlockDTO. Unset status becomes NORMAL, missing data is created fresh, and the title
 * becomes segments only when data has none. The uuid is fixed when the builder is created, so
 * building twice from one builder yields two blocks sharing that uuid.
 */
package com.next.space.cflow.block.sdk

import android.project.com.editor_provider.model.toggleOpen
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.widget.TagColor
import android.text.Spannable
import android.text.Spanned

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.IconDTO
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import com.zenrorel.arch.json.datastructure.ListOrEmpty

import java.util.UUID

@BlockDsl
class CommonlyBlockBuilder {
    /**
     * Random per builder instance, not per build call.
     */
    var uuid= UUID.randomUUID().toString()
    var spaceId:String? = null
    var parentId:String? = null
    var type: BlockType? = null
    var status: BlockStatus? = null
    var backgroundColor: Int?=null
    var textColor: Int? = null
    var data: BlockDataDTO? = null
    var isToggleOpen:Boolean?=null
    var title: CharSequence? = null
    var display: ReferenceType? = null
    var dataIcon:IconDTO?=null

    // Chainable setters, for callers that build in Java style:
    // CommonlyBlockBuilder().setType(type).setParentId(parentId).build()
    @JvmName("withType")
    fun setType(type: BlockType?): CommonlyBlockBuilder = apply { this.type = type }

    /**
     * As with withType, the JVM name avoids clashing with the property's own generated setter.
     */
    @JvmName("withParentId")
    fun setParentId(parentId: String?): CommonlyBlockBuilder = apply { this.parentId = parentId }

    @JvmName("withSpaceId")
    fun setSpaceId(spaceId: String?): CommonlyBlockBuilder = apply { this.spaceId = spaceId }

    @JvmName("withData")
    fun setData(data: BlockDataDTO?): CommonlyBlockBuilder = apply { this.data = data }

    fun build(): BlockDTO {
        return BlockDTO().apply {
            uuid = this@CommonlyBlockBuilder.uuid
            spaceId = this@CommonlyBlockBuilder.spaceId
            parentId = this@CommonlyBlockBuilder.parentId
            type = this@CommonlyBlockBuilder.type
            status=this@CommonlyBlockBuilder.status ?: BlockStatus.NORMAL
            textColor = this@CommonlyBlockBuilder.textColor
            backgroundColor = this@CommonlyBlockBuilder.backgroundColor
            // Written only when set, so otherwise the block keeps its default toggle state.
            this@CommonlyBlockBuilder.isToggleOpen?.let {
                toggleOpen = it
            }

            // Supplied data is mutated in place and becomes the block's data object.
            data = (this@CommonlyBlockBuilder.data ?: BlockDataDTO()).apply {
                // Display and icon replace existing values only when set on the builder.
                display = this@CommonlyBlockBuilder.display ?: display
                icon=this@CommonlyBlockBuilder.dataIcon ?: icon
                // A random card color is assigned on every build, overwriting any in supplied
                // data.
                this.collectionCardColor = TagColor.randomColor()
                // Existing segments take precedence, so title is ignored when data already has
                // segments.
                if (segments == null) {
                    // Spannable titles keep their spans via the parser, null gives one empty
                    // segment, and other text becomes plain segments.
                    segments = ListOrEmpty(when (val title = this@CommonlyBlockBuilder.title) {
                        is Spannable -> {
                            SpanDataParser.parseToServiceData(title as Spannable)
                        }
                        null -> {
                            mutableListOf(SegmentDTO())
                        }
                        else -> {
                            title.toString().toSegment()
                        }
                    })
                }
            }
        }
    }
}
