package com.next.space.cflow.template

import android.view.View
import android.widget.TextView
import com.next.space.cflow.editor.bean.isLocked
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.PageScreens
import com.next.space.cflow.PageScreens.tap
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.template.ui.activity.TemplateActivity
import com.next.space.cflow.user.Screens
import com.next.space.cflow.ui.NoteActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import com.next.space.cflow.editor.ui.adapter.QuickTemplateAdapter
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.AuthRoutes
import server.Store
import server.jsonArray
import server.str
import server.strings
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.editor.ui.activity.QuickTemplateSetActivity
import com.next.space.cflow.table.repo.TemplateRepository
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.next.space.cflow.template.model.OfficialTemplateKey
import com.next.space.cflow.template.ui.fragment.TemplatePageFragment
import com.next.space.cflow.template.ui.fragment.TemplateSearchFragment

/**
 * Templates: a page saved as a template from its menu is listed in the template centre (the
 * drawer's), and using it makes a new page with its blocks; an official template (a row of the
 * table of templates that the remote config names) is listed under its category and makes a new
 * page, an unpublished row is not listed; the empty page's template settings choose the quick
 * templates, three at most.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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
        // the custom list shows the template as a link to its page (drawn by a span) with its maker, and its more button
        Screens.view<View>(templates, R.id.more_options).let { assertTrue("${it.width}x${it.height} ${it.contentDescription}", it.width > 0 && it.height > 0 && (it as? android.widget.ImageView)?.drawable != null && !it.contentDescription.isNullOrEmpty()) }
        tap(templates, "\u2023")
        PageScreens.settle(templates, 2000)
        Screens.printScreen(templates)
        // drawn, the template page's bar shows its buttons, each with its word or art, and its page the template's text
        for (id in listOf(R.id.btn_back, R.id.share_btn, R.id.use_template, R.id.more_options)) Screens.view<View>(templates, id).let {
            assertTrue("${it.resources.getResourceEntryName(id)} ${it.width}x${it.height}", it.width > 0 && it.height > 0 && !((it as? TextView)?.text ?: it.contentDescription.takeIf { _ -> (it as? android.widget.ImageView)?.drawable != null }).isNullOrEmpty())
        }
        assertTrue(PageScreens.textView(templates, "text of Weekly plan").getGlobalVisibleRect(android.graphics.Rect()))
        // the template's title keeps its room beside its category ("Editor custom template mine")
        val (title, category) = Screens.view<View>(templates, R.id.title_path_layout) to Screens.view<View>(templates, R.id.category)
        assertTrue("the title ${title.width} px wide beside the category's ${category.width} px", title.width >= category.width)
        SignedInStart.click(Screens.view(templates, R.id.use_template))
        PageScreens.settle(templates, 3000) { copies() == 2 }
        Screens.printScreen(templates)
        // a new page holds the template's block
        assertEquals(2, copies())
        // it opens on the main screen and the app shuts the drawer (still open from the centre's button) a moment after: a person waits for that
        val drawer = note.findViewById<DrawerLayout>(R.id.phone_drawer_layout)
        check(PageScreens.settle(note, 10000) { Screens.fragments(note.supportFragmentManager).any { it is NoteFragment && it.isResumed && it.pageId != PageScreens.pageId("Weekly plan") } && !drawer.isDrawerVisible(GravityCompat.START) }) { "the template's new page did not open with the drawer shut" }

        // a page made empty from the drawer takes the template from its own entry and shows its block at once
        val known = synchronized(Store) { Store.table("block").keys.toSet() }
        newPage(note)
        var page: NoteFragment? = null
        check(PageScreens.settle(note, 10000) { Screens.fragments(note.supportFragmentManager).filterIsInstance<NoteFragment>().firstOrNull { it.isResumed && it.pageId !in known }?.also { page = it } != null }) { "the new page did not open" }
        // the new page's own entry (the last page may still be shown beneath it), its editor open to edits
        val entry = { SignedInStart.find(page!!.requireView(), View::class.java) { it.id == R.id.create_by_template } }
        check(PageScreens.settle(note, 10000) { entry() != null && !page!!.editorMode.isLocked() }) { "the new page shows no create_by_template (locked: ${page!!.editorMode.isLocked()}): ${SignedInStart.texts(page!!.requireView())}" }
        SignedInStart.click(entry()!!)
        val picker = SignedInStart.open<TemplateActivity>(SignedInStart.nextStarted())
        tap(picker, picker.getString(com.next.space.cflow.resources.R.string.templatepagefragment_kt_str_1))
        tap(picker, "\u2023")
        SignedInStart.click(Screens.view(picker, R.id.use_template))
        PageScreens.settle(note, 5000) { copies() == 3 }
        val shown = { SignedInStart.find(page!!.view!!, TextView::class.java) { it.text.toString() == "text of Weekly plan" } != null }
        PageScreens.settle(note, 5000, shown)
        Screens.printScreen(note)
        assertEquals("Weekly plan", synchronized(Store) { PageScreens.text(Store.block(page!!.pageId)!!) })
        assertTrue(shown())
    }

    @Test
    fun anOfficialTemplateIsListedUnderItsCategoryAndMakesANewPage() {
        val base = SignedInStart.server().trimEnd('/') + "/"
        // The maker's table of official templates (the columns that the app reads by name), named by
        // the remote config: a published template and an unpublished one, which is not listed.
        PageScreens.userWithPages("13800002390", "Reading list" to null)
        val page = PageScreens.pageId("Reading list")
        synchronized(Store) { Store.block(page)!!.add("permissions", JsonArray().apply { add(JsonObject().apply { addProperty("type", "public"); addProperty("role", "reader") }) }) }
        val table = templateTable("13800002390", listOf(OfficialTemplateKey.CATEGORY_1 to "select", OfficialTemplateKey.IS_PUBLISH to "checkbox", OfficialTemplateKey.LINK_PAGE to "url"),
            "Reading list" to mapOf(OfficialTemplateKey.CATEGORY_1 to "Study", OfficialTemplateKey.IS_PUBLISH to "YES", OfficialTemplateKey.LINK_PAGE to base + page),
            "Draft list" to mapOf(OfficialTemplateKey.CATEGORY_1 to "Study", OfficialTemplateKey.IS_PUBLISH to "NO", OfficialTemplateKey.LINK_PAGE to base + page))
        synchronized(Store) { Store.put("config", "page", JsonObject().apply { addProperty("templateId", table) }) }

        val note = SignedInStart.signIn("13800002391")
        SignedInStart.click(Screens.drawerView(note, R.id.templateCenterBtn))
        val templates = SignedInStart.open<TemplateActivity>(SignedInStart.nextStarted())
        PageScreens.textView(templates, "Study")
        PageScreens.textView(templates, "Reading list")
        Screens.printScreen(templates)
        assertTrue("Draft list" !in Screens.texts(templates))
        // the centre's close shows its art and says what it does
        val close = Screens.fragment(templates, TemplatePageFragment::class.java).view!!.findViewById<TitleBar>(R.id.title_bar).leftButton
        assertTrue("${close.width}x${close.height} ${close.compoundDrawables.filterNotNull().map { it.bounds }} ${close.contentDescription}", close.compoundDrawables.any { it != null && it.bounds.height() > 1 } && !close.contentDescription.isNullOrEmpty())
        // the centre's title bar names it; its search shows its word; a tap on it opens the search, whose back returns to the list
        val centre = Screens.fragment(templates, TemplatePageFragment::class.java).view!!.findViewById<TitleBar>(R.id.title_bar)
        assertTrue("the centre's title \"${centre.title.text}\" ${centre.title.width}x${centre.title.height}", centre.title.text.toString() == templates.getString(com.next.space.cflow.resources.R.string.template_center) && centre.title.width > 0)
        val search = centre.rightButton
        assertEquals(templates.getString(com.next.space.cflow.resources.R.string.search), search.text.toString())
        assertTrue(search.isShown && search.width > 0 && search.height > 0)
        SignedInStart.click(search)
        val searching = Screens.fragment(templates, TemplateSearchFragment::class.java).view!!
        // a search with no match shows the official tab's empty words
        SignedInStart.type(searching.findViewById<com.next.space.cflow.arch.widget.SearchBox>(R.id.search_box).query, "no such template")
        val none = templates.getString(com.next.space.cflow.resources.R.string.editor_template_no_search_result)
        val words = { SignedInStart.find(searching, TextView::class.java) { it.text.toString() == none } }
        check(PageScreens.settle(templates, 10000) { words()?.let { it.isShown && it.width > 0 && it.height > 0 } == true }) { "no match shows ${words()?.let { "${it.isShown} ${it.width}x${it.height}" }}: ${Screens.texts(templates)}" }
        val back = searching.findViewById<TitleBar>(R.id.title_bar).leftButton
        assertTrue("${back.width}x${back.height} ${back.contentDescription}", back.width > 0 && back.height > 0 && back.compoundDrawables.any { it != null } && !back.contentDescription.isNullOrEmpty())
        SignedInStart.click(back)
        PageScreens.textView(templates, "Reading list")
        tap(templates, "Reading list")
        PageScreens.settle(templates, 2000)
        Screens.printScreen(templates)
        SignedInStart.click(Screens.view(templates, R.id.use_template))
        val copy = { synchronized(Store) { Store.table("block").values.count { PageScreens.text(it) == "text of Reading list" && it.get("status")?.asLong == 1L } } }
        PageScreens.settle(templates, 5000) { copy() == 2 }
        assertEquals(2, copy())
    }

    @Test
    fun quickTemplatesAreChosenForNewPagesThreeAtMost() {
        val base = SignedInStart.server().trimEnd('/') + "/"
        // The table of quick templates that the remote config names (the columns the app reads by name).
        val names = listOf("Diary", "Meeting", "Todo", "Recipe")
        val table = templateTable("13800002390", listOf(TemplateRepository.KEY_publish to "checkbox", TemplateRepository.KEY_link to "url"),
            *names.map { it to mapOf(TemplateRepository.KEY_publish to "YES", TemplateRepository.KEY_link to base + it) }.toTypedArray())
        synchronized(Store) { Store.put("config", "page", JsonObject().apply { addProperty("quickTemplate", table) }) }
        val rows = synchronized(Store) { Store.get("block", table)!!.get("subNodes").strings() }

        val note = SignedInStart.signIn("13800002392")
        newPage(note)
        SignedInStart.click(Screens.view(note, R.id.templateSetting))
        val quick = SignedInStart.open<QuickTemplateSetActivity>(SignedInStart.nextStarted())
        val list = Screens.view<RecyclerView>(quick, R.id.recyclerView)
        PageScreens.settle(quick, 8000) { list.adapter?.itemCount == 5 }
        /** The checkbox of the template in row [i] (after the picture at the top), scrolled to. */
        fun box(i: Int): CompoundButton {
            list.scrollToPosition(i + 1)
            PageScreens.settle(quick, 300)
            return list.findViewHolderForAdapterPosition(i + 1)!!.itemView.findViewById(R.id.checkbox)
        }
        // a fourth one is refused with the app's notice
        (0 until 4).forEach { SignedInStart.click(box(it)) }
        val notice = Screens.toast()
        println("ticked: ${(0 until 4).map { box(it).isChecked }}, $notice")
        assertEquals(quick.getString(com.next.space.cflow.resources.R.string.quicktemplatesettingdialog_kt_str_0), notice)
        assertEquals(listOf(true, true, true, false), (0 until 4).map { box(it).isChecked })
        SignedInStart.click((list.parent as View).findViewById<TitleBar>(R.id.title).rightButton)
        val chosen = { synchronized(Store) { Store.table("spaceView").values.filter { it.str("userId") == Store.userByAccount("13800002392")!!.str("uuid") }.flatMap { it.getAsJsonObject("setting")?.get("quickTemplates").strings() } } }
        PageScreens.settle(quick, 5000) { chosen().size == 3 }
        assertEquals(rows.take(3), chosen())
        // the sheet closes; the empty page offers the three
        val offered = { (Screens.view<RecyclerView>(note, R.id.templateList).adapter as QuickTemplateAdapter).data.filterNotNull().map { it.blockId } }
        PageScreens.settle(note, 5000) { offered() == rows.take(3) }
        println("closed: ${quick.isFinishing}, the empty page offers ${offered()}")
        assertTrue(quick.isFinishing)
        assertEquals(rows.take(3), offered())
    }

    /**
     * A new page made from the drawer; the app closes the drawer a moment after the page opens, and
     * a tap on the page while the drawer still shows is the drawer's (it closes it): the drawer is shut.
     */
    private fun newPage(note: NoteActivity) {
        SignedInStart.click(Screens.drawerView(note, R.id.create_btn))
        val drawer = note.findViewById<DrawerLayout>(R.id.phone_drawer_layout)
        check(PageScreens.settle(note, 10000) { !drawer.isDrawerVisible(GravityCompat.START) }) { "the drawer still shows after a new page was made" }
    }

    /** The remote config names no template tables for the next test. */
    @After
    fun noTemplateTables() = synchronized(Store) { Store.table("config").clear() }

    /**
     * A table of templates as its maker keeps it in the maker's space, readable by anyone: the
     * [columns] (name to type) and the rows (title to the text of each column); gives its id.
     */
    private fun templateTable(maker: String, columns: List<Pair<String, String>>, vararg rows: Pair<String, Map<String, String>>): String = synchronized(Store) {
        val userId = Screens.existingUser(maker)
        val spaceId = AuthRoutes.spacesOf(userId).first().get("uuid").asString
        val now = System.currentTimeMillis()
        val (table, view) = Store.newId() to Store.newId()
        val rowIds = rows.map { Store.newId() }
        fun key(name: String) = "p" + columns.indexOfFirst { it.first == name }
        Store.put("block", table, AuthRoutes.record(table, spaceId, spaceId, 18, userId, now).apply {
            add("data", JsonObject().apply {
                add("schema", JsonObject().apply {
                    add("title", JsonObject().apply { addProperty("name", "Title"); addProperty("type", "title") })
                    columns.forEach { (name, type) ->
                        add(key(name), JsonObject().apply {
                            addProperty("name", name); addProperty("type", type)
                            if (type == "select") add("options", JsonArray().apply { rows.mapNotNull { it.second[name] }.distinct().forEach { v -> add(JsonObject().apply { addProperty("id", v); addProperty("value", v) }) } })
                        })
                    }
                })
            })
            add("views", jsonArray(view))
            add("subNodes", jsonArray(*rowIds.toTypedArray()))
            add("permissions", JsonArray().apply { add(JsonObject().apply { addProperty("type", "public"); addProperty("role", "reader") }) })
        })
        Store.put("collectionView", view, JsonObject().apply {
            addProperty("uuid", view); addProperty("spaceId", spaceId); addProperty("parentId", table); addProperty("type", "table")
            add("pageSort", jsonArray(*rowIds.toTypedArray()))
        })
        rows.forEachIndexed { i, (title, values) ->
            Store.put("block", rowIds[i], AuthRoutes.record(rowIds[i], spaceId, table, 1, userId, now).apply {
                add("data", JsonObject().apply {
                    add("segments", AuthRoutes.segments(title))
                    add("collectionProperties", JsonObject().apply { values.forEach { (name, text) -> add(key(name), AuthRoutes.segments(text)) } })
                })
            })
        }
        Store.get("space", spaceId)!!.get("subNodes").asJsonArray.add(table)
        table
    }

    /** The blocks that hold the template's text: its own and the copies made from it. */
    private fun copies() = synchronized(Store) { Store.table("block").values.count { PageScreens.text(it) == "text of Weekly plan" && it.get("status")?.asLong == 1L } }
}
