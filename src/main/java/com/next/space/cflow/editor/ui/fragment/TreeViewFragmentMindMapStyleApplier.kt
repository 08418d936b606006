package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.mindMapLine
import android.project.com.editor_provider.model.mindMapStructure
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.MindMappingFormatDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Applies the mind map structure, line and sibling node alignment to the block
 * and submits the update.
 */
internal class TreeViewFragmentMindMapStyleApplier(
    private val structure: Int,
    private val line: Int,
    private val nodeAlignment: Boolean,
) : Function<BlockDTO, ObservableSource<out OpListResult<Unit>>> {
    /**
     * Changes the passed block in place before submitting it, so the caller's block object also
     * gets the new style.
     */
    override fun apply(block: BlockDTO): ObservableSource<out OpListResult<Unit>> {
        // Structure and line go through the provider helpers; alignment is written into the format
        // below.
        block.mindMapStructure = structure
        block.mindMapLine = line
        // An existing format is reused so its other fields survive; a new one is made only when
        // none exists.
        val format: DataFormatDTO = if (block.data?.format == null) {
            DataFormatDTO()
        } else {
            block.data!!.format!!
        }
        // Same reuse rule for the mind map format: keep the existing settings and change only
        // alignment.
        val mindMapFormat: MindMappingFormatDTO = if (format.mindMappingFormat == null) {
            MindMappingFormatDTO()
        } else {
            format.mindMappingFormat!!
        }
        mindMapFormat.siblingNodeAlignment = nodeAlignment
        format.mindMappingFormat = mindMapFormat
        // Safe call: this assignment happens only when block.data is non-null.
        block.data?.format = format
        // The whole block is submitted, so every field changed above goes out in one update.
        return BlockSubmit.updateBlock(block).toOpListResult()
    }
}
