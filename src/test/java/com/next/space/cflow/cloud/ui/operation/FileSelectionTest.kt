package com.next.space.cflow.cloud.ui.operation

import com.next.space.block.model.BlockDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Selecting files in a folder for a batch delete, move, copy or download: the batch acts on the
 * selected files that the folder still shows.
 */
class FileSelectionTest {

    private fun file(id: String) = BlockDTO().apply { uuid = id }

    @Test
    fun theBatchActsOnTheSelectedFilesStillShown() {
        val (a, b, c) = listOf(file("a"), file("b"), file("c"))
        val selection = FileSelection()
        var changes = 0
        selection.changes.subscribe { changes++ }
        selection.setVisibleBlocks(listOf(a, b, c))

        selection.toggle(a)
        selection.toggle(c)
        selection.toggle(c)
        assertEquals(listOf("a"), selection.selectedList.map { it.uuid })
        assertEquals(3, changes)

        selection.selectAll()
        assertTrue(selection.allSelected())
        // The folder reloads without b: b leaves the selection, a and c stay selected.
        selection.setVisibleBlocks(listOf(a, c, file("d")))
        assertEquals(listOf("a", "c"), selection.selectedList.map { it.uuid })
        assertFalse(selection.allSelected())
        assertFalse(selection.isSelected(file("b")))

        selection.clear()
        assertTrue(selection.selectedList.isEmpty())
    }
}
