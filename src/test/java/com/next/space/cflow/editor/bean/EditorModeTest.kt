package com.next.space.cflow.editor.bean

import com.next.space.block.model.PermissionDTO.PermissionRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Whether a page can be edited or commented on: the editor builds an EditorMode from the user's role on
 * the page, narrows it by the role on a table or synced source, and the lock and read-only bits override
 * both.
 */
class EditorModeTest {

    private val roles = listOf(PermissionRole.NONE, PermissionRole.READER, PermissionRole.COMMENTER, PermissionRole.WRITER, PermissionRole.EDITOR)

    private fun mode(role: PermissionRole?) = EditorMode(0).apply { setByPermissionRole(role) }

    @Test
    fun theRoleDecidesEditingAndCommenting() {
        assertEquals(listOf(false, false, false, true, true), roles.map { mode(it).isEditable() })
        assertEquals(listOf(false, false, true, true, true), roles.map { mode(it).isComment() })
        assertFalse(mode(null).isComment())
    }

    @Test
    fun aNarrowerRoleOrALockTakesEditingAwayButNeverGrantsIt() {
        val inReadOnlyTable = mode(PermissionRole.WRITER).apply { andByPermissionRole(PermissionRole.READER) }
        assertFalse(inReadOnlyTable.isEditable())
        assertTrue(inReadOnlyTable.isComment())

        assertFalse(mode(PermissionRole.READER).apply { andByPermissionRole(PermissionRole.EDITOR) }.isEditable())

        val locked = mode(PermissionRole.EDITOR).apply { setMode(EditorMode.LOCK, true) }
        assertFalse(locked.isEditable())
        assertFalse(locked.isComment())
        assertTrue(locked.isLocked())
    }
}
