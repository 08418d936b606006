package com.next.space.cflow.pages

import android.app.Activity
import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.getDisplayName
import android.project.com.editor_provider.toSegmentList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.texts
import com.next.space.cflow.editor.ui.fragment.DrawerSideFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.AuthRoutes
import server.Store
import server.long
import server.str
import server.strings

/**
 * The page tree in the drawer of a signed-in user: a page made with the drawer's new-page button, a
 * sub-page from its row's "+", each renamed from the row's "..." menu; moving the page under its
 * own sub-page is refused, the sub-page is moved under another page, the page is added to quick
 * access and deleted. After each step the tree shows the change and the server holds it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PageTreeJobsTest {

    private lateinit var note: FragmentActivity

    /** Runs the looper and draws the screen (the drawer slides as it is drawn) until [done]. */
    private fun settle(ms: Long = 1500, done: () -> Boolean = { false }): Boolean = SignedInStart.settle(ms) {
        note.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        done()
    }

    private inline fun <reified T : Fragment> find(): T {
        var found: T? = null
        settle(8000) { SignedInStart.fragments(note.supportFragmentManager).filterIsInstance<T>().firstOrNull { it.view != null }?.also { found = it } != null }
        return found ?: throw AssertionError("no ${T::class.java.simpleName}")
    }

    /** Opens the drawer (once the screen has settled: opening a page closes it) and waits while it slides. */
    private fun openDrawer() {
        settle(1500)
        val layout = note.findViewById<DrawerLayout>(R.id.phone_drawer_layout)!!
        layout.openDrawer(GravityCompat.START)
        check(settle(3000) { layout.isDrawerOpen(GravityCompat.START) && layout.getChildAt(1).isShown }) { "the drawer did not open" }
        settle(500)
    }

    /** The tree's row that shows [title] (the last such row: [last]), once it is there. */
    private fun row(drawer: DrawerSideFragment, title: String, last: Boolean = false): View {
        var found: View? = null
        val list = drawer.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        settle(8000) {
            found = rows(list)
                .filter { it.findViewById<TextView>(R.id.tvPageName)?.text?.toString() == title }.let { if (last) it.lastOrNull() else it.firstOrNull() }
            found != null
        }
        return found ?: throw AssertionError("no row \"$title\" in the tree: ${texts(list)}")
    }

    /** The tree's rows: the list's children but the recent pages' list above them. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.recycler_view) == null }

    private fun treeTexts(drawer: DrawerSideFragment) = rows(drawer.requireView().findViewById(R.id.recyclerView)).flatMap { texts(it) }

    /** Taps the item that shows [text] in the list [root] (its nearest clickable view). */
    private fun tap(root: View, text: String) {
        var view: View? = null
        settle(5000) { SignedInStart.find(root, TextView::class.java) { it.text.toString() == text }?.also { view = it } != null }
        SignedInStart.click(generateSequence(view ?: throw AssertionError("no \"$text\" in ${texts(root)}")) { it.parent as? View }.first { it.isClickable })
        settle(800)
    }

    /** The "..." menu of the row, then its item [item]. */
    private fun menu(drawer: DrawerSideFragment, title: String, item: Int, last: Boolean = false) {
        SignedInStart.click(row(drawer, title, last).findViewById(R.id.iv_more))
        find<com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment<*>>()
        SignedInStart.tap(note, note.getString(item))
        settle(800)
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString() }

    private fun block(id: String): JsonObject = synchronized(Store) { Store.get("block", id)!!.deepCopy() }
    private fun title(b: JsonObject) = b.getAsJsonObject("data")?.get("segments").toString()
    @Test
    fun aPageAndItsSubPageAreMadeAndRenamedFromTheDrawerAndAMoveUnderItsOwnSubPageIsRefused() {
        val phone = "13800002311"
        SignedInStart.server()
        synchronized(Store) { AuthRoutes.newUser(phone).apply { addProperty("nickname", "Pat"); addProperty("occupation", 1) } }
        note = SignedInStart.signIn(phone)
        openDrawer()
        val drawer = find<DrawerSideFragment>()
        row(drawer, "Getting started")
        val space = synchronized(Store) { Store.userByAccount(phone)!!.str("uuid")!!.let { AuthRoutes.spacesOf(it).first().str("uuid")!! } }
        val pagesBefore = synchronized(Store) { Store.get("space", space)!!.get("subNodes").strings() }
        println("tree: ${treeTexts(drawer)}; space holds $pagesBefore")

        // A new page from the drawer's own button: the space holds one page more.
        SignedInStart.click(drawer.requireView().findViewById(R.id.create_btn))
        var page: String? = null
        settle(8000) { synchronized(Store) { Store.get("space", space)!!.get("subNodes").strings() - pagesBefore.toSet() }.firstOrNull()?.also { page = it } != null }
        assertTrue("the server holds no new page", page != null)
        openDrawer()
        println("after new page: ${treeTexts(drawer)}")

        // Rename it from its row's "..." menu.
        menu(drawer, "Untitled", R.string.rename)
        val input = ShadowDialog.getLatestDialog() as com.next.space.cflow.arch.dialog.InputDialog
        SignedInStart.type(input.binding.inputEt, "Garden")
        SignedInStart.click(input.binding.rightBtn)
        row(drawer, "Garden")
        assertTrue(title(block(page!!)).contains("Garden"))
        println("after rename: ${treeTexts(drawer)}")

        // A sub-page from its row's "+".
        SignedInStart.click(row(drawer, "Garden").findViewById(R.id.iv_create))
        var sub: String? = null
        check(settle(10000) { block(page!!).get("subNodes").strings().firstOrNull()?.also { sub = it } != null }) { "the server holds no sub-page" }
        assertEquals(page, block(sub!!).str("parentId"))
        openDrawer()
        println("after sub-page: ${treeTexts(drawer)}")
        menu(drawer, "Untitled", R.string.rename)
        val input2 = ShadowDialog.getLatestDialog() as com.next.space.cflow.arch.dialog.InputDialog
        SignedInStart.type(input2.binding.inputEt, "Seeds")
        SignedInStart.click(input2.binding.rightBtn)
        row(drawer, "Seeds")
        assertTrue(title(block(sub!!)).contains("Seeds"))

        // Moving "Garden" under its own sub-page is refused with the app's message; the server keeps it where it was.
        menu(drawer, "Garden", R.string.move_to)
        val move = find<com.next.space.cflow.editor.ui.dialog.BlockMoveDialog>()
        // the sheet's search field says what it is for and has room to type in
        move.requireView().findViewById<EditText>(R.id.tvSearch).let { assertTrue("${it.width}x${it.height} ${it.hint}", it.width > it.height && it.hint == note.getString(com.next.space.cflow.resources.R.string.search)) }
        SignedInStart.type(move.requireView().findViewById(R.id.tvSearch), "Seeds")
        tap(move.requireView().findViewById(R.id.recyclerView), "Seeds")
        println("moving under its own sub-page: ${toast()}")
        assertEquals(note.getString(R.string.unable_op_something, move.operationName), toast())
        assertEquals(space, block(page!!).str("parentId"))

        // A real move: "Seeds" under "Getting started", confirmed; the server holds its new parent.
        val started = synchronized(Store) { Store.get("space", space)!!.get("subNodes").strings().first { title(block(it)).contains("Getting started") } }
        menu(drawer, "Seeds", R.string.move_to)
        val move2 = find<com.next.space.cflow.editor.ui.dialog.BlockMoveDialog>()
        SignedInStart.type(move2.requireView().findViewById(R.id.tvSearch), "Getting started")
        tap(move2.requireView().findViewById(R.id.recyclerView), "Getting started")
        SignedInStart.tap(note, note.getString(R.string.confirm))
        settle(8000) { block(sub!!).str("parentId") == started }
        assertEquals(started, block(sub!!).str("parentId"))
        assertTrue(block(started).get("subNodes").strings().contains(sub!!) && !block(page!!).get("subNodes").strings().contains(sub!!))
        openDrawer()
        println("after move: ${treeTexts(drawer)}")
        assertTrue("Seeds" !in treeTexts(drawer))

        // Favourite "Garden": the space view's favourites hold it and the tree's favourites section shows it.
        menu(drawer, "Garden", R.string.add_to_quick_access)
        val favourites = { synchronized(Store) { Store.table("spaceView").values.filter { it.str("spaceId") == space }.flatMap { it.get("favoritePages").strings() } } }
        settle(8000) { page in favourites() }
        assertTrue(page in favourites())
        settle(3000) { treeTexts(drawer).count { it == "Garden" } == 2 }
        println("after favourite: ${treeTexts(drawer)}")
        assertEquals(2, treeTexts(drawer).count { it == "Garden" })

        // Delete "Garden" from its row's menu in the space's tree: the server marks it deleted and the tree drops it.
        menu(drawer, "Garden", R.string.delete, last = true)
        settle(8000) { block(page!!).long("status") == -1L }
        assertEquals(-1L, block(page!!).long("status"))
        settle(3000) { "Garden" !in treeTexts(drawer) }
        println("after delete: ${treeTexts(drawer)}")
        assertTrue("Garden" !in treeTexts(drawer))
    }

    /**
     * The move sheet's recently visited pages, for a page that was just opened: they do not offer
     * the page being moved as where to move it.
     */
    @Test
    fun theMoveSheetsVisitedPagesLeaveOutThePageBeingMoved() {
        val phone = "13800002315"
        SignedInStart.server()
        com.next.space.cflow.PageScreens.userWithPages(phone, "Packing" to null, "Bookshelf" to null)
        note = SignedInStart.signIn(phone)
        for (title in listOf("Bookshelf", "Packing")) {
            openDrawer()
            com.next.space.cflow.PageScreens.openFromDrawer(note as com.next.space.cflow.ui.NoteActivity, title)
            check(settle(8000) { server.PagesRoutes.viewers(com.next.space.cflow.PageScreens.pageId(title)) == 1 }) { "the server holds no visit of $title" }
        }
        openDrawer()
        menu(find<DrawerSideFragment>(), "Packing", R.string.move_to)
        find<com.next.space.cflow.editor.ui.dialog.BlockMoveDialog>()
        val visited = SignedInStart.fragments(note.supportFragmentManager).filterIsInstance<com.next.space.cflow.editor.ui.fragment.BlockMoveSelectListFragment>().single { it.requireArguments().getInt("type_key") == 1 }
        val list = visited.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        check(settle(8000) { "Bookshelf" in texts(list) }) { "the visited pages show ${texts(list)}" }
        assertTrue("the visited pages show ${texts(list)}", "Packing" !in texts(list))
    }

    /**
     * A page moved from its row's "..." menu to the user's other space (the move sheet's list of
     * spaces): cancelled first, nothing moves; confirmed, the server holds the page with its text in
     * that space and the first space's page deleted, saying where it went; the tree, now of that
     * space, shows it.
     */
    @Test
    fun aPageIsMovedToTheUsersOtherSpace() {
        val phone = "13800002312"
        SignedInStart.server()
        val home = com.next.space.cflow.PageScreens.userWithPages(phone, "Recipes" to null)
        val me = com.next.space.cflow.user.Screens.existingUser(phone)
        val team = com.next.space.cflow.user.Screens.asUser(me, "POST", "users/$me/spaces", mapOf("title" to "Team B", "planType" to "freeTeam")).asJsonObject.get("uuid").asString
        val page = com.next.space.cflow.PageScreens.pageId("Recipes")
        fun teamPages() = synchronized(Store) { Store.get("space", team)!!.get("subNodes").strings().map { block(it) } }
        note = SignedInStart.signIn(phone)
        openDrawer()
        val drawer = find<DrawerSideFragment>()
        for (confirm in listOf(false, true)) {
            menu(drawer, "Recipes", R.string.move_to)
            val move = find<com.next.space.cflow.editor.ui.dialog.BlockMoveDialog>()
            val pager = move.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
            SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.dialog_banner_activity_text_0))
            check(com.next.space.cflow.PageScreens.settle(note, 5000) { pager.currentItem == 0 }) { "the spaces' tab did not open (page ${pager.currentItem})" }
            // the space's row shows its icon beside its name, and the confirm's two buttons stand side by side
            fun beside(a: View, b: View) = a.width > 0 && b.width > 0 && a.right <= b.left && a.top < b.bottom && b.top < a.bottom
            fun shown(id: Int, text: String? = null) = SignedInStart.roots(note).firstNotNullOfOrNull { r -> SignedInStart.find(r, View::class.java) { it.id == id && (text == null || (it as TextView).text.toString() == text) } }
            check(settle(5000) { shown(R.id.space_name_tv, "Team B") != null }) { "no space row shows Team B" }
            shown(R.id.space_name_tv, "Team B")!!.let { name -> (name.parent as View).findViewById<View>(R.id.workspace_icon).let { icon -> assertTrue("the row's icon ${icon.left}..${icon.right}, ${icon.top}..${icon.bottom}; its name ${name.left}..${name.right}, ${name.top}..${name.bottom}", beside(icon, name)) } }
            SignedInStart.tap(note, "Team B")
            check(settle(5000) { shown(R.id.btnLeft) != null && shown(R.id.btnRight) != null }) { "no dialog with two buttons" }
            shown(R.id.btnLeft)!!.let { left -> shown(R.id.btnRight)!!.let { right -> assertTrue("the buttons ${left.left}..${left.right}, ${left.top}..${left.bottom} and ${right.left}..${right.right}, ${right.top}..${right.bottom}", beside(left, right)) } }
            SignedInStart.tap(note, note.getString(if (confirm) R.string.confirm else R.string.cancel))
            settle(3000)
            if (!confirm) assertEquals(1, teamPages().size)
        }
        check(settle(10000) { teamPages().size == 2 }) { "the team space holds ${teamPages().map { title(it) }}" }
        val moved = teamPages().last()
        println("moved: $moved; the first page: ${block(page)}")
        assertTrue(title(moved).contains("Recipes"))
        assertEquals(team, block(moved.get("subNodes").strings().single()).str("spaceId"))
        assertTrue(title(block(moved.get("subNodes").strings().single())).contains("text of Recipes"))
        assertEquals(-1L, block(page).long("status"))
        assertEquals(team, block(page).getAsJsonObject("moved")?.str("movedToSpaceId"))
        assertEquals(home, block(page).str("spaceId"))
        check(settle(10000) { com.next.space.cflow.user.repo.WorkspaceRepository.getSelectedSync()?.uuid == team }) { "the team space is not selected" }
        openDrawer()
        row(drawer, "Recipes")
        println("the team space's tree: ${treeTexts(drawer)}")
    }

    /**
     * An AI chat exported from the move sheet (as a PDF's AI chat opens it) to the space's root on
     * its first tab: confirmed, the confirmation closes and the server holds a page titled as the
     * chat in the space.
     */
    @Test
    fun anAiChatExportedToTheSpacesRootClosesItsConfirmation() {
        val phone = "13800002314"
        SignedInStart.server()
        synchronized(Store) { AuthRoutes.newUser(phone).apply { addProperty("nickname", "Pat"); addProperty("occupation", 1) } }
        note = SignedInStart.signIn(phone)
        val space = synchronized(Store) { Store.userByAccount(phone)!!.str("uuid")!!.let { AuthRoutes.spacesOf(it).first().str("uuid")!! } }
        val answer = com.next.space.block.model.BlockDTO().apply {
            uuid = java.util.UUID.randomUUID().toString()
            type = com.next.space.block.model.BlockType.TEXT
            spaceId = space
            checkData().segments = "The answer".toSegmentList()
        }
        com.next.space.cflow.editor.ui.dialog.BlockMoveDialog.fromExportAIChat(listOf(answer), "Chat about a PDF").show(note.supportFragmentManager)
        val move = find<com.next.space.cflow.editor.ui.dialog.BlockMoveDialog>()
        val pager = move.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.dialog_banner_activity_text_0))
        check(com.next.space.cflow.PageScreens.settle(note, 5000) { pager.currentItem == 0 }) { "the spaces' tab did not open (page ${pager.currentItem})" }
        fun shown(id: Int) = SignedInStart.roots(note).firstNotNullOfOrNull { r -> SignedInStart.find(r, View::class.java) { it.id == id && it.isShown } }
        val root = "${com.next.space.block.model.enums.RootSubNodeGroup.SPACE.getDisplayName()} - ${note.getString(com.next.space.cflow.resources.R.string.current_space)}"
        SignedInStart.tap(note, root)
        check(settle(5000) { shown(R.id.btnLeft) != null }) { "no confirmation: ${SignedInStart.roots(note).map { texts(it) }}" }
        SignedInStart.tap(note, note.getString(R.string.confirm))
        fun exported() = synchronized(Store) { Store.table("block").values.filter { it.str("parentId") == space && title(it).contains("Chat about a PDF") } }
        check(settle(10000) { exported().isNotEmpty() }) { "the server holds no exported page" }
        settle(1500)
        assertEquals("the confirmation is still shown: ${SignedInStart.roots(note).map { texts(it) }}", null, shown(R.id.btnLeft))
    }

    /**
     * A tree longer than the move sheet (25 pages): on the sheet's "Table of contents" tab a finger's
     * drags bring the last page into view, a finger's tap on it and on confirm moves the first page
     * under it; the server holds the new parent.
     */
    @Test
    fun aPageIsMovedUnderTheLastPageOfATreeLongerThanTheSheetReachedByAFingersDrag() {
        val phone = "13800002313"
        SignedInStart.server()
        val titles = (1..25).map { "Page %02d".format(it) }
        com.next.space.cflow.PageScreens.userWithPages(phone, *titles.map { it to null }.toTypedArray())
        val first = com.next.space.cflow.PageScreens.pageId(titles.first())
        val last = com.next.space.cflow.PageScreens.pageId(titles.last())
        note = SignedInStart.signIn(phone)
        openDrawer()
        val drawer = find<DrawerSideFragment>()
        menu(drawer, titles.first(), R.string.move_to)
        val move = find<com.next.space.cflow.editor.ui.dialog.BlockMoveDialog>()
        SignedInStart.touch(SignedInStart.find(move.requireView().findViewById(R.id.tableLayout), TextView::class.java) { it.text.toString() == note.getString(R.string.table_of_contents) }!!)
        fun row() = SignedInStart.find(move.requireView(), TextView::class.java) { it.id == R.id.tvPageName && it.text.toString() == titles.last() }
        var list: View? = null
        check(settle(8000) { SignedInStart.find(move.requireView(), TextView::class.java) { it.id == R.id.tvPageName && it.text.toString() == titles.first() }?.also { list = generateSequence(it.parent as View) { v -> v.parent as? View }.first { v -> v is RecyclerView } } != null }) { "the tree shows no \"${titles.first()}\": ${texts(move.requireView())}" }
        val seen = android.graphics.Rect()
        // the pager slides to the tab as the sheet is drawn
        check(com.next.space.cflow.PageScreens.settle(note, 5000) { IntArray(2).also { list!!.getLocationOnScreen(it) }[0] == 0 }) { "the tree's tab did not slide into view" }
        fun whole() = row()?.let { it.getGlobalVisibleRect(seen) && seen.height() == it.height } == true
        repeat(8) { if (!whole()) SignedInStart.swipe(list!!, up = true) }
        assertTrue("\"${titles.last()}\" is not seen whole (${row()?.let { "at $seen of ${it.height} px" } ?: "no row"}) after a finger's drags on the tree (${list!!.width}x${list!!.height}): ${texts(list!!)}", whole())
        SignedInStart.touch(row()!!)
        SignedInStart.tap(note, note.getString(R.string.confirm))
        settle(8000) { block(first).str("parentId") == last }
        assertEquals(last, block(first).str("parentId"))
        assertTrue(first in block(last).get("subNodes").strings())
    }
}
