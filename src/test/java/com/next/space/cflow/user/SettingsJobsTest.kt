package com.next.space.cflow.user

import android.widget.TextView
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.arch.utils.LanguageManager
import com.next.space.cflow.arch.utils.LanguageMode
import com.next.space.cflow.ui.NoteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 5: the settings pages: the about screen, the language. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Test
    fun theAboutScreenThenTheLanguage() {
        Screens.existingUser("13800002571")
        val note = SignedInStart.signIn("13800002571")

        Screens.openSettings(note)

        // The about screen shows the app's version.
        click(Screens.view(note, R.id.about))
        val version = Screens.view<TextView>(note, R.id.version_name)
        println("about: ${version.text}")
        assertTrue(version.text.startsWith("v"))
        Screens.roots(note).first().findViewById<com.next.space.cflow.arch.widget.TitleBar>(R.id.title_bar).leftButton.performClick()
        settle(500)

        // The language: English is kept as the app's choice.
        click(Screens.view(note, R.id.settingLanguage))
        click(Screens.view(note, R.id.languageEn))
        assertEquals(LanguageMode.ENGLISH, LanguageManager.getSelect())
    }
}
