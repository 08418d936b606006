package com.next.space.kmm.net.core

import com.next.space.kmm.entity.AppOpenType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Opening the app from a link: SchemeDispatcherActivity hands the link to parseAppOpenUrl and
 * opens the page (pageId, anchorId) or the feature (open, space_id, pay_from) it names.
 */
class OpenAppLinkTest {

    private val page = "0b6c1f2e-3a4d-4e5f-8a9b-0c1d2e3f4a5b"
    private val block = "9f8e7d6c-5b4a-4392-8170-6f5e4d3c2b1a"

    /** The first of the app's own web hosts, as its host list (hostRegex) names them. */
    private val host = Class.forName("com.next.space.kmm.net.core.AppHttpClientKtKt").getDeclaredField("hostRegex").apply { isAccessible = true }
        .let { (it.get(null) as Regex).pattern.substringAfterLast("(").substringBefore("|").replace("\\.", ".") }

    @Test
    fun pageLinksGiveThePageAndItsAnchor() {
        val web = "https://team.$host/$page#$block".parseAppOpenUrl()!!
        assertEquals(page, web.pageId)
        assertEquals(block, web.anchorId)
    }

    @Test
    fun featureLinksCarryTheirParameters() {
        val url = "https://$host/app?open=upgrade&space_id=s1&pay_from=capacity".parseAppOpenUrl()!!
        assertEquals(AppOpenType.Upgrade, url.open)
        assertEquals("s1", url.spaceId)
        assertEquals("capacity", url.payFrom)
    }

    @Test
    fun foreignOrIncompleteLinksAreRefused() {
        assertNull("https://example.com/$page".parseAppOpenUrl())
        // a UUID after "form" is a form, and without open the link names nothing
        assertNull("https://$host/form/$page".parseAppOpenUrl())
        assertNull("https://$host/app?open=nothing".parseAppOpenUrl())
    }
}
