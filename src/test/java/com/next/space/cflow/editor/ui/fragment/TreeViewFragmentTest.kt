package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.mindMapLine
import android.project.com.editor_provider.model.mindMapStructure
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.MindMappingFormatDTO
import com.next.space.block.model.OrderListFormat
import com.next.space.cflow.editor.block.treeModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The mind map page: its blocks become the tree it draws (treeModel), and a style picked in the
 * style sheet is stored on the page, where the page reads its layout from on the next render.
 */
class TreeViewFragmentTest {

    private fun dto(id: String, parent: String, type: BlockType = BlockType.TEXT, children: List<String>? = null) =
        BlockDTO().apply { uuid = id; parentId = parent; this.type = type; subNodes = children }

    @Test
    fun thePageIsTheRootAndItsBlocksBranchesWithTheirThemeAndFoldState() {
        val page = dto("p", "", BlockType.MIND_MAP_PAGE, listOf("a", "b"))
        val a = dto("a", "p", children = listOf("c")).apply {
            data = BlockDataDTO().apply {
                format = DataFormatDTO().apply { mindMappingFormat = MindMappingFormatDTO().apply { nodeThemeColor = "255" } }
            }
        }
        val b = dto("b", "p").apply { _localOpen = false }

        val model = treeModel(page, mutableListOf(a, b, dto("c", "a")))

        assertEquals(listOf("a", "b"), model.rootNode.childNodeIds)
        assertEquals(listOf("c"), model.getNode("a").childNodeIds)
        assertEquals(255, model.getNode("a").themeColor)
        assertEquals(255, model.getNode("c").themeColor)
        assertTrue(model.getNode("a").expand)
        assertFalse(model.getNode("b").expand)
    }

    @Test
    fun numberedBranchesCountPerRunNestedOnesTakeTheNextFormatAndDividersAreNoBranches() {
        val page = dto("p", "", BlockType.MIND_MAP_PAGE, listOf("n1", "n2", "t", "n3", "line"))
        val blocks = mutableListOf(
            dto("n1", "p", BlockType.NumList, listOf("m")), dto("m", "n1", BlockType.NumList),
            dto("n2", "p", BlockType.NumList), dto("t", "p"), dto("n3", "p", BlockType.NumList), dto("line", "p", BlockType.Line)
        )

        val model = treeModel(page, blocks)

        assertEquals(listOf("n1", "n2", "t", "n3"), model.rootNode.childNodeIds)
        assertEquals(listOf(1, 2, 0, 1), model.rootNode.childNodeIds.map { model.getNode(it).nodeIndex })
        assertEquals(OrderListFormat.NUMBERS, model.getNode("n1").orderListFormat)
        assertEquals(OrderListFormat.LETTERS, model.getNode("m").orderListFormat)
    }

    @Test
    fun aPickedStyleIsStoredOnThePageFormat() {
        val page = dto("p", "", BlockType.MIND_MAP_PAGE)

        TreeViewFragmentMindMapStyleApplier(2, 0, true).apply(page)

        assertEquals(2, page.mindMapStructure)
        assertEquals(0, page.mindMapLine)
        assertEquals(true, page.data?.format?.mindMappingFormat?.siblingNodeAlignment)
    }
}
