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

    @Test
    fun pageLinksGiveThePageAndItsAnchor() {
        val web = "https://team.flowus.cn/$page#$block".parseAppOpenUrl()!!
        assertEquals(page, web.pageId)
        assertEquals(block, web.anchorId)
        assertEquals(page, "flowus://$page".parseAppOpenUrl()!!.pageId)
        assertEquals(page, "buildin://NoteActivity?uuid=$page".parseAppOpenUrl()!!.pageId)
    }

    @Test
    fun featureLinksCarryTheirParameters() {
        val url = "https://flowus.cn/app?open=upgrade&space_id=s1&pay_from=capacity".parseAppOpenUrl()!!
        assertEquals(AppOpenType.Upgrade, url.open)
        assertEquals("s1", url.spaceId)
        assertEquals("capacity", url.payFrom)
    }

    @Test
    fun foreignOrIncompleteLinksAreRefused() {
        assertNull("https://example.com/$page".parseAppOpenUrl())
        // a UUID after "form" is a form, and without open the link names nothing
        assertNull("https://flowus.cn/form/$page".parseAppOpenUrl())
        assertNull("flowus://NoteActivity?uuid=not-a-uuid".parseAppOpenUrl())
        assertNull("https://flowus.cn/app?open=nothing".parseAppOpenUrl())
    }
}
