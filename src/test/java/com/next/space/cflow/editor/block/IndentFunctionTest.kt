package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.placeHolderId
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * The editor's row list: pageResultListConvertFunction turns a page's blocks, read depth first from the
 * store, into the rows the editor shows, each row under its parent row.
 */
class IndentFunctionTest {

    private fun dto(id: String, parent: String, type: BlockType = BlockType.TEXT, children: List<String>? = null) =
        BlockDTO().apply { uuid = id; parentId = parent; this.type = type; subNodes = children }

    @Test
    fun blocksBecomeRowsUnderTheirParentsAndAnOpenEmptyToggleGetsAPlaceholder() {
        val page = BlockResponse(null).apply { block = dto("p", "", BlockType.Page, listOf("a", "t")) }
        val toggle = dto("t", "p", BlockType.ToggleList).apply { _localOpen = true }

        val rows = pageResultListConvertFunction(listOf(dto("a", "p", children = listOf("b")), dto("b", "a"), toggle), page)

        assertEquals(listOf("a", "b", "t", ""), rows.map { it.block.uuid })
        assertSame(page, rows[0].parent)
        assertSame(rows[0], rows[1].parent)
        assertSame(page, rows[2].parent)
        assertSame(rows[2], rows[3].parent)
        assertEquals("placeholder_t", rows[3].block.placeHolderId)
    }

    @Test
    fun aClosedToggleGetsNoPlaceholder() {
        val page = BlockResponse(null).apply { block = dto("p", "", BlockType.Page, listOf("t")) }

        val rows = pageResultListConvertFunction(listOf(dto("t", "p", BlockType.ToggleList)), page)

        assertEquals(listOf("t"), rows.map { it.block.uuid })
    }
}
