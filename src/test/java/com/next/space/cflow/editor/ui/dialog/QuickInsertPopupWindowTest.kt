package com.next.space.cflow.editor.ui.dialog

import android.app.Application
import android.widget.EditText
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.db.InsertMenu
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The "/" quick insert menu with nothing typed yet: the recently used menus come first, then a
 * divider, then every other menu once in the menu's own order (KeywordMenuPairMapper on the
 * window's list); a recent name that is no longer a menu is dropped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuickInsertPopupWindowTest {

    @Test
    fun recentMenusLeadThenADividerThenTheRestOnce() {
        val context = RuntimeEnvironment.getApplication()
        val window = QuickInsertPopupWindow(context, EditText(context), "block", 100, 100, null)
        val all = window.allList
        val recent = all[2]

        val (key, list) = KeywordMenuPairMapper("", window).apply(
            listOf(InsertMenu().apply { name = recent.name }, InsertMenu().apply { name = "no such menu" })
        )

        assertEquals("", key)
        assertEquals(listOf(recent.name), list.take(1).map { it.name })
        assertEquals(BlockType.Divider, list[1].type)
        assertEquals(all.filterNot { it == recent }, list.drop(2))
    }
}
