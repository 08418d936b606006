package com.next.space.cflow.editor.databinding

import android.view.LayoutInflater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The page editor's screen as NoteFragment inflates it (FragmentNoteBinding over fragment_note):
 * every view the fragment binds is there with its class, the block list sits in the state layout
 * of the content, and the add, colour and conversion panels are the panels of the panel container.
 */
@RunWith(RobolectricTestRunner::class)
class EditorPageLayoutTest {

    @Test
    fun theEditorPageHasItsBlockListInTheContentAndItsPanelsInThePanelContainer() {
        val binding = FragmentNoteBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))

        assertSame(binding.stateLayout, binding.recyclerView.parent)
        assertSame(binding.contentView, binding.panelSwitchLayout.contentContainer)
        assertSame(binding.panelContainer, binding.panelSwitchLayout.panelContainer)
        assertEquals(
            listOf(binding.panelAdd, binding.panelColor, binding.panelConversion),
            binding.panelContainer.panels
        )
    }
}
