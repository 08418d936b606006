package com.next.space.cflow.editor.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A pasted link in an embed block: EmbedLinkTransformer turns the share links of the supported sites
 * into their embeddable player/viewer links and leaves the rest as they are.
 */
@RunWith(RobolectricTestRunner::class)
class EmbedLinkTransformerTest {

    @Test
    fun shareLinksBecomeTheirEmbedLinks() {
        assertEquals(
            true to "https://player.bilibili.com/player.html?bvid=BV1xx411c7mD&page=1&high_quality=1&as_wide=1&allowfullscreen=true",
            EmbedLinkTransformer.transform("https://www.bilibili.com/video/BV1xx411c7mD")
        )
        assertEquals(
            true to "https://www.canva.cn/design/DAF1/view?embed",
            EmbedLinkTransformer.transform("https://www.canva.cn/design/DAF1/k2/view?utm=1")
        )
        assertEquals(true to "https://modao.cc/app/abc123/embed/v2", EmbedLinkTransformer.transform("https://modao.cc/app/abc123"))
    }

    @Test
    fun otherLinksStayAsTheyAre() {
        assertEquals(false to "ftp://modao.cc/app/abc123", EmbedLinkTransformer.transform("ftp://modao.cc/app/abc123"))
        assertEquals(false to "https://modao.cc/team/abc", EmbedLinkTransformer.transform("https://modao.cc/team/abc"))
    }
}
