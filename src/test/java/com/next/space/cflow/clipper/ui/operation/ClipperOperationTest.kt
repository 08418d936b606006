package com.next.space.cflow.clipper.ui.operation

import com.next.space.cflow.clipper.model.ClipContent
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Clipping shared or copied text: ClipperOperation decides whether the text is a link (saved as a
 * web clip) or plain text (saved as a text clip titled with the text).
 */
class ClipperOperationTest {

    private fun url(text: String) = ClipperOperation.textToClipItem(text).content as? ClipContent.URL

    @Test
    fun aLinkAloneOrAtOneEndOfShortTextIsAWebClip() {
        val shared = "  https://example.com/a?b=1  "
        assertEquals(ClipContent.URL("https://example.com/a?b=1", shared), ClipperOperation.textToClipItem(shared).content)
        assertEquals("https://example.com/post", url("Read this: https://example.com/post")?.url)
        assertEquals("https://example.com/post", url("https://example.com/post is worth a look")?.url)
    }

    @Test
    fun textWithALinkInsideOrSeveralLinksStaysText() {
        for (text in listOf(
            "see https://a.com/x and tell me",
            "https://a.com/x https://b.com/y",
            "just a note",
        )) {
            val item = ClipperOperation.textToClipItem(text)
            assertEquals(text, ClipContent.Text(text), item.content)
            assertEquals(text, item.title)
        }
    }

    @Test
    fun aLinkAfterALongTitleStaysText() {
        val text = "x".repeat(150) + " https://example.com/post"
        assertEquals(ClipContent.Text(text), ClipperOperation.textToClipItem(text).content)
    }
}
