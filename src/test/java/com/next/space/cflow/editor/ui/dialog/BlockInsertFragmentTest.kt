package com.next.space.cflow.editor.ui.dialog

import android.app.Application
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.bean.isEnable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The "+" block insert sheet's menu (BlockInsertFragment.pageList): the menu pages flattened into one
 * list, each page a header row followed by its enabled items; a page left empty shows no header.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockInsertFragmentTest {

    @Test
    fun everyHeaderIsFollowedByEnabledItemsOfItsPage() {
        val list = BlockInsertFragment.pageList
        val isHeader = { type: BlockType -> type == BlockType.HeaderTitle }

        assertEquals(BlockType.HeaderTitle, list.first().type)
        assertTrue(list.count { isHeader(it.type) } > 1)
        assertTrue(list.filterNot { isHeader(it.type) }.all { it.isEnable() })
        assertTrue(list.zipWithNext().none { (a, b) -> isHeader(a.type) && isHeader(b.type) })
        assertTrue(!isHeader(list.last().type))
    }
}
