package com.next.space.cflow.editor.html

import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.BlockType
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Markdown as the AI writer and the markdown paste hand it to the editor: MarkdownToBlock's parser and
 * BlockRenderer turn it into the page's blocks.
 */
class MarkdownToBlockTest {

    private fun render(markdown: String) =
        BlockRenderer(randomUuid = false).renderToBlock(MarkdownToBlock.createParser().parse(markdown))

    @Test
    fun eachMarkdownElementBecomesItsBlock() {
        val blocks = render("# Plan\n\n- [x] done\n- [ ] open\n\n> note\n\n```kotlin\nval a = 1\n```\n")

        assertEquals(
            listOf(BlockType.Title, BlockType.CheckBox, BlockType.CheckBox, BlockType.QuoteText, BlockType.CODE),
            blocks.map { it.type }
        )
        assertEquals(BlockTitleLevel.H1, blocks[0].data?.level)
        assertEquals(listOf("Plan", "done", "open", "note"), blocks.take(4).map { b -> b.data?.segments?.joinToString("") { it.text } })
        assertEquals(listOf(true, false), blocks.subList(1, 3).map { it.data?.checked })
        assertEquals("kotlin", blocks[4].data?.format?.language)
    }

    @Test
    fun aTableBecomesASimpleTableWithARowPerLineAndTheCellsUnderTheirColumns() {
        val blocks = render("| a | b |\n|---|---|\n| 1 | 2 |\n")

        assertEquals(listOf(BlockType.TABLE, BlockType.TABLE_ROW, BlockType.TABLE_ROW), blocks.map { it.type })
        val table = blocks[0]
        assertEquals(blocks.drop(1).map { it.uuid }, table.subNodes)
        val columns = table.data?.format?.tableBlockColumnOrder.orEmpty()
        assertEquals(
            listOf(listOf("a", "b"), listOf("1", "2")),
            blocks.drop(1).map { row -> columns.map { id -> row.data?.collectionProperties?.get(id)?.joinToString("") { it.text } } }
        )
    }

    @Test
    fun nestedItemHangsUnderItsItemAndFixedIdsCountUp() {
        val blocks = render("- a\n  - b\n")

        assertEquals(listOf(BlockType.BulletList, BlockType.BulletList), blocks.map { it.type })
        assertEquals(BlockRenderer.FIXED_UUID_PREFIX + "100000", blocks[0].uuid)
        assertEquals(BlockRenderer.FIXED_UUID_PREFIX + "100001", blocks[1].uuid)
        assertEquals(blocks[0].uuid, blocks[1].parentId)
        assertEquals(null, blocks[0].parentId)
    }
}
