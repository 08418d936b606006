package com.next.space.cflow.template

import android.view.View
import com.next.space.cflow.PageScreens
import com.next.space.cflow.PageScreens.tap
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.template.ui.activity.TemplateActivity
import com.next.space.cflow.user.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Store

/**
 * Custom templates: a page saved as a template from its menu is listed in the template centre
 * (the drawer's), and using it makes a new page with its blocks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TemplateJobsTest {

    @Test
    fun aPageSavedAsATemplateMakesANewPage() {
        SignedInStart.server()
        val spaceId = PageScreens.userWithPages("13800002803", "Weekly plan" to null)
        val note = SignedInStart.signIn("13800002803")
        PageScreens.openFromDrawer(note, "Weekly plan")
        SignedInStart.click(Screens.view(note, R.id.btnMore))
        val row = PageScreens.textView(note, note.getString(com.next.space.cflow.resources.R.string.convert_to_template))
        Screens.printScreen(note)
        var parent = row.parent as View
        while (parent.findViewById<View>(R.id.select) == null) parent = parent.parent as View
        SignedInStart.click(parent.findViewById(R.id.select))
        PageScreens.settle(note, 2000)
        println("space: " + synchronized(Store) { Store.get("space", spaceId) })

        assertTrue(synchronized(Store) { Store.get("space", spaceId)!!.get("customTemplates").toString() }.contains(PageScreens.pageId("Weekly plan")))

        SignedInStart.click(Screens.drawerView(note, R.id.templateCenterBtn))
        val templates = SignedInStart.open<TemplateActivity>(SignedInStart.nextStarted())
        PageScreens.settle(templates, 2000)
        tap(templates, templates.getString(com.next.space.cflow.resources.R.string.templatepagefragment_kt_str_1))
        PageScreens.settle(templates, 2000)
        Screens.printScreen(templates)
        // the custom list shows the template as a link to its page (drawn by a span) with its maker
        tap(templates, "\u2023")
        PageScreens.settle(templates, 2000)
        Screens.printScreen(templates)
        SignedInStart.click(Screens.view(templates, R.id.use_template))
        PageScreens.settle(templates, 3000) { copies() == 2 }
        Screens.printScreen(templates)
        // a new page holds the template's block
        assertEquals(2, copies())
    }

    /** The blocks that hold the template's text: its own and the copies made from it. */
    private fun copies() = synchronized(Store) { Store.table("block").values.count { PageScreens.text(it) == "text of Weekly plan" && it.get("status")?.asLong == 1L } }
}
