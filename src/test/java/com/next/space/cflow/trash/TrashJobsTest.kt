package com.next.space.cflow.trash

import android.view.View
import android.widget.EditText
import com.next.space.cflow.PageScreens
import com.next.space.cflow.PageScreens.pageId
import com.next.space.cflow.PageScreens.tap
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.trash.fragment.TrashPageFragment
import com.next.space.cflow.user.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Store

/**
 * The trash from the drawer: pages deleted from their own menu are listed with their path (a
 * search of the trash that matches none lists none and says so); one is restored, another deleted for
 * good, and the empty trash says it is empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TrashJobsTest {

    private fun status(title: String) = synchronized(Store) { Store.get("block", pageId(title))?.get("status")?.asLong }

    @Test
    fun aDeletedPageIsListedWithItsPathRestoredOrDeletedForGood() {
        SignedInStart.server()
        val spaceId = PageScreens.userWithPages("13800002801", "Drafts" to null, "Old notes" to "Drafts", "Spare" to null)
        val note = SignedInStart.signIn("13800002801")
        val delete = note.getString(com.next.space.cflow.resources.R.string.delete)

        PageScreens.openFromDrawer(note, "Drafts")
        tap(note, "Old notes")
        PageScreens.settle(note, 1500)
        PageScreens.pageMenu(note, delete)
        PageScreens.settle(note, 1500)
        PageScreens.openFromDrawer(note, "Spare")
        PageScreens.pageMenu(note, delete)
        PageScreens.settle(note, 1500)
        assertEquals(listOf(-1L, -1L), listOf(status("Old notes"), status("Spare")))

        SignedInStart.click(Screens.drawerView(note, R.id.trash_btn))
        val trashed = Screens.row(note, R.id.recyclerView, "Old notes")
        Screens.printScreen(note)
        assertTrue(SignedInStart.texts(trashed).toString(), SignedInStart.texts(trashed).contains("Drafts"))

        // a search of the trash for what no deleted page holds lists none; cleared, the list is back
        // (the trash's own field and list: other open screens have views of the same ids)
        val trash = Screens.fragment(note, TrashPageFragment::class.java).binding
        val search: EditText = trash.tvSearch
        SignedInStart.type(search, "Old nodes")
        val trashList = trash.listLayout.recyclerView
        PageScreens.settle(note, 10000) { trashList.adapter!!.itemCount == 0 }
        assertEquals(0, trashList.adapter!!.itemCount)
        // and says so in the words the trash sets for a search that finds none
        assertTrue(PageScreens.textView(note, note.getString(com.next.space.cflow.resources.R.string.no_search_results)).height > 0)
        SignedInStart.type(search, "")
        PageScreens.settle(note, 2000)
        // a search that lists the page with a path alone, cleared: the top page's row, which showed that path, shows none
        SignedInStart.type(search, "Old")
        check(PageScreens.settle(note, 10000) { trashList.childCount == 1 }) { "the search for Old lists ${trashList.childCount} rows" }
        // and counts what it found in the trash's words ("Num results: 1"), not as a bare number
        PageScreens.settle(note, 10000) { trash.countBtn.text.isNotEmpty() }
        assertEquals(note.getString(com.next.space.cflow.resources.R.string.num_results, "1"), trash.countBtn.text.toString())
        SignedInStart.type(search, "")
        check(PageScreens.settle(note, 10000) { trashList.childCount == 2 }) { "the cleared search lists ${trashList.childCount} rows" }
        val spareRow = SignedInStart.texts(Screens.row(note, R.id.recyclerView, "Spare"))
        assertTrue(spareRow.toString(), "Drafts" !in spareRow)

        SignedInStart.click(Screens.row(note, R.id.recyclerView, "Old notes").findViewById<View>(R.id.btnRecycle))
        PageScreens.settle(note, 10000) { status("Old notes") == 1L }
        assertEquals(1L, status("Old notes"))
        // restored, the page is listed no more
        assertEquals(1, trashList.adapter!!.itemCount)
        val spare = pageId("Spare")
        SignedInStart.click(Screens.row(note, R.id.recyclerView, "Spare").findViewById<View>(R.id.btnDelete))
        Screens.confirm(note)
        PageScreens.settle(note, 2000) { synchronized(Store) { Store.get("block", spare) } == null }
        Screens.printScreen(note)
        // deleted for good: the server holds the page no more, nor does its space list it
        assertEquals(null, synchronized(Store) { Store.get("block", spare) })
        assertTrue(synchronized(Store) { Store.get("space", spaceId)!!.get("subNodes").toString() }.let { !it.contains(spare) && it.contains(pageId("Drafts")) })
        // the trash, empty now, says so
        assertTrue(PageScreens.textView(note, note.getString(com.next.space.cflow.resources.R.string.empty_trash)).height > 0)
        assertEquals(0, trashList.adapter!!.itemCount)
    }
}
