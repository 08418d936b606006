package android.project.com.editor_provider.span

import android.app.Application
import android.graphics.Color
import android.text.Spanned
import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * subSequenceWithoutNoCopy, which the editor uses to take a line's text, leaves out the text
 * under no-copy spans such as the date placeholders.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubSequenceWithoutNoCopyTest {

    @Test(timeout = 20_000)
    fun leavesOutPlaceholdersAttachedOutOfTextOrder() {
        val text = SpannableStringBuilder("abcdefgh")
        text.setSpan(DatePlaceHolderSpan(Color.GRAY), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(DatePlaceHolderSpan(Color.GRAY), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        assertEquals("adeh", text.subSequenceWithoutNoCopy(0, 8).toString())
    }
}
