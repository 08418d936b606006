package com.next.space.cflow.editor.appwidgets.notelist

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The note-list home screen widget's setting (NoteListWidgetConfig): each widget shows the space's
 * notes unless the user chose favorites for it; the choice is stored per widget and dropped with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoteListWidgetConfigTest {

    @Test
    fun favoritesChoiceIsKeptPerWidgetUntilTheWidgetIsRemoved() {
        assertFalse(NoteListWidgetConfig.getConfig(7).showFavoriteList)

        NoteListWidgetConfig.getConfig(7).showFavoriteList = true

        assertTrue(NoteListWidgetConfig.getConfig(7).showFavoriteList)
        assertFalse(NoteListWidgetConfig.getConfig(8).showFavoriteList)

        NoteListWidgetConfig.getConfig(7).remove()

        assertFalse(NoteListWidgetConfig.getConfig(7).showFavoriteList)
    }
}
