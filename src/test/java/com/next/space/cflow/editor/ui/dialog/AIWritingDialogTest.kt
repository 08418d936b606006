package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The AI writing sheet on a table: the generated blocks become the text written into the table's
 * description (AIWritingDialogAiTextJoiner), one line per block, links kept as markdown.
 */
class AIWritingDialogTest {

    private fun response(vararg segments: SegmentDTO) = BlockResponse(null).apply {
        block = BlockDTO().apply {
            if (segments.isNotEmpty()) data = BlockDataDTO().apply { this.segments = ListOrEmpty(segments.toList()) }
        }
    }

    @Test
    fun eachBlockIsOneLineAndALinkKeepsItsUrl() {
        val text = AIWritingDialogAiTextJoiner.apply(
            listOf(
                response(SegmentDTO(text = "Plan "), SegmentDTO(text = "docs", url = "https://a.example/d", type = TextType.Url)),
                response(),
                response(SegmentDTO(text = "Done")),
            )
        )

        assertEquals("Plan [docs](https://a.example/d)\n\nDone", text)
    }
}
