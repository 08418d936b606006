package com.next.space.cflow.dynamic

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.next.space.cflow.PageScreens
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.editor.ui.activity.SnapshotsActivity
import com.next.space.cflow.editor.ui.dialog.SnapshotsDetailsFragment
import com.next.space.cflow.user.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import server.AccountRoutes
import server.Store

/**
 * A page's history and activity, from the page's own menu after edits typed into it: the history
 * lists a snapshot an edit, one opened and restored (after a restore first cancelled) brings its
 * text back; the activity list shows the edits. A history longer than a page loads its older
 * snapshots below the newer ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class HistoryJobsTest {

    /** The texts of the page's blocks, as the server holds them. */
    private fun serverText(title: String) = synchronized(Store) {
        Store.get("block", PageScreens.pageId(title))!!.get("subNodes").asJsonArray
            .map { Store.get("block", it.asString)!! }.filter { it.get("status")?.asLong == 1L }.map { PageScreens.text(it) }
    }

    /** The controller that Robolectric runs [activity]'s lifecycle with, as the system runs it. */
    private fun controller(activity: Activity) = ShadowActivity::class.java.getDeclaredField("controller")
        .apply { isAccessible = true }.get(Shadow.extract(activity)) as ActivityController<*>

    @Test
    fun afterEditsTheHistoryListsSnapshotsAndRestoringOneBringsItsBlocksBack() {
        SignedInStart.server()
        val spaceId = PageScreens.userWithPages("13800002802", "Plans" to null)
        // the space's plan was bought earlier (the history opens its snapshots only on a paid plan)
        synchronized(Store) {
            Store.put("order", "order-2802", JsonObject().apply { addProperty("planId", "personal-month"); addProperty("spaceId", spaceId) })
            AccountRoutes.markPaid("order-2802")
        }
        val note = SignedInStart.signIn("13800002802")
        PageScreens.openFromDrawer(note, "Plans")
        val block = PageScreens.textView(note, "text of Plans") as EditText
        SignedInStart.type(block, "first edit")
        PageScreens.settle(note, 3000) { serverText("Plans") == listOf("first edit") }
        SignedInStart.type(block, "second edit")
        PageScreens.settle(note, 3000) { serverText("Plans") == listOf("second edit") }
        assertEquals(listOf("second edit"), serverText("Plans"))

        PageScreens.pageMenu(note, note.getString(com.next.space.cflow.resources.R.string.page_history))
        // the history opens over the page, which the system pauses meanwhile
        controller(note).pause()
        val history = SignedInStart.open<SnapshotsActivity>(SignedInStart.nextStarted())
        val list = Screens.view<RecyclerView>(history, R.id.recyclerView)
        PageScreens.settle(history, 5000) { list.childCount >= 2 }
        Screens.printScreen(history)
        // the list sits in its refresh layout, which shows no message of its own
        assertTrue(Screens.texts(history).none { "SmartRefreshLayout" in it })
        // the newest first: the one before it holds the first edit
        SignedInStart.click(list.getChildAt(1))
        PageScreens.textView(history, "first edit")
        val details = Screens.fragment(history, SnapshotsDetailsFragment::class.java)
        val titleBar = details.view!!.let { root -> generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }.takeIf { it.isNotEmpty() } }.flatten().filterIsInstance<TitleBar>().first() }
        titleBar.leftButton.let { assertTrue("${it.width}x${it.height} ${it.text}${it.contentDescription}", it.isShown && it.width > 0 && it.height > 0 && (it.text.isNotEmpty() || it.compoundDrawables.any { d -> d != null } && !it.contentDescription.isNullOrEmpty())) }
        // restore, then cancel: the page keeps its text
        SignedInStart.click(titleBar.rightButton)
        // the dialog names the snapshot by its time (the details' title)
        assertTrue(Screens.texts(history).contains(history.getString(com.next.space.cflow.resources.R.string.restore_target_version, titleBar.title.text)))
        SignedInStart.click(Screens.view(history, R.id.btnRight))
        PageScreens.settle(history, 1000)
        assertEquals(listOf("second edit"), serverText("Plans"))
        SignedInStart.click(titleBar.rightButton)
        Screens.confirm(history)
        PageScreens.settle(history, 3000) { serverText("Plans") == listOf("first edit") }
        assertEquals(listOf("first edit"), serverText("Plans"))
        // the history closes itself: the system ends it and resumes the page, which shows the restored text
        PageScreens.settle(history, 5000) { history.isFinishing }
        controller(history).pause().stop().destroy()
        controller(note).resume()
        PageScreens.textView(note, "first edit")
        assertTrue("second edit" !in Screens.texts(note))

        // the page's activity lists the edits: the two typed and the restore
        PageScreens.settle(note, 2000)
        PageScreens.pageMenu(note, note.getString(com.next.space.cflow.resources.R.string.page_activity))
        val edited = note.getString(com.next.space.cflow.resources.R.string.dynamicadapter_kt_str_0)
        PageScreens.settle(note, 3000) { Screens.texts(note).count { edited in it } == 3 }
        Screens.printScreen(note)
        assertEquals(3, Screens.texts(note).count { edited in it })
    }

    /** A history longer than a page (20 snapshots): a finger pushing the list up at its end loads the older ones below the newer ones, which stay. */
    @Test
    fun aLongHistoryLoadsItsOlderSnapshotsBelowTheNewerOnes() {
        SignedInStart.server()
        val spaceId = PageScreens.userWithPages("13800002803", "Trips" to null)
        synchronized(Store) {
            Store.put("order", "order-2803", JsonObject().apply { addProperty("planId", "personal-month"); addProperty("spaceId", spaceId) })
            AccountRoutes.markPaid("order-2803")
        }
        val note = SignedInStart.signIn("13800002803")
        PageScreens.openFromDrawer(note, "Trips")
        val block = PageScreens.textView(note, "text of Trips") as EditText
        for (i in 1..24) {
            SignedInStart.type(block, "edit $i")
            check(PageScreens.settle(note, 3000) { serverText("Trips") == listOf("edit $i") }) { "the server holds ${serverText("Trips")}, not edit $i" }
        }

        PageScreens.pageMenu(note, note.getString(com.next.space.cflow.resources.R.string.page_history))
        controller(note).pause()
        val history = SignedInStart.open<SnapshotsActivity>(SignedInStart.nextStarted())
        val list = Screens.view<RecyclerView>(history, R.id.recyclerView)
        fun count() = list.adapter?.itemCount ?: 0
        check(PageScreens.settle(history, 5000) { count() >= 20 }) { "the history lists ${count()} snapshots" }
        val firstPage = count()
        repeat(8) { if (count() == firstPage) { SignedInStart.swipe(list, up = true); PageScreens.settle(history, 1500) { count() != firstPage } } }
        assertTrue("after the next page the history lists ${count()} snapshots, the first page listed $firstPage", count() > firstPage)
    }
}
