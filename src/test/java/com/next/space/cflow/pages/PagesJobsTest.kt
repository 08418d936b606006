package com.next.space.cflow.pages

import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.editor.ui.fragment.BlockMultiSelectFragment
import com.next.space.cflow.PageScreens
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.texts
import com.next.space.cflow.editor.ui.dialog.BlockSearchDialog
import com.next.space.cflow.editor.ui.fragment.DrawerSideFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import server.AuthRoutes
import server.Store

/**
 * The page jobs from the drawer of a signed-in user (a returning user, whose first page is
 * "Getting started"): the search page opens from the drawer before any page was opened, on the
 * app's own empty state (recent pages and searches, no results); on an online device it finds
 * pages by title and by text; its titles-only filter leaves the text hits out, its "in pages"
 * filter keeps only what lies under the picked page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PagesJobsTest {

    private fun fragments(a: FragmentActivity) = SignedInStart.fragments(a.supportFragmentManager)
    private inline fun <reified T : Fragment> find(a: FragmentActivity): T {
        var found: T? = null
        settle(8000) { fragments(a).filterIsInstance<T>().firstOrNull { it.view != null }?.also { found = it } != null }
        return found ?: throw AssertionError("no ${T::class.java.simpleName}; fragments ${fragments(a).map { it.javaClass.simpleName }}")
    }

    /** Signs in a user who already has a profile, so that the start goes straight to NoteActivity. */
    private fun returningUser(phone: String): FragmentActivity {
        SignedInStart.server()
        synchronized(Store) { AuthRoutes.newUser(phone).apply { addProperty("nickname", "Pat"); addProperty("occupation", 1) } }
        val note = SignedInStart.signIn(phone)
        note.findViewById<DrawerLayout>(R.id.phone_drawer_layout)?.openDrawer(GravityCompat.START, false)
        settle(1500)
        return note
    }

    @Test
    fun theSearchPageOpensFromTheDrawerOnItsEmptyState() {
        val note = returningUser("13800002302")
        val drawer = find<DrawerSideFragment>(note)
        SignedInStart.click(drawer.requireView().findViewById(R.id.search_btn))
        val search = find<BlockSearchDialog>(note)
        val view = search.requireView()
        settle(2000)
        println("search opened: ${texts(view)}")
        // the empty query shows the app's own state: the recent pages and searches, no results
        assertTrue(view.findViewById<View>(R.id.content_history_layout).isShown)
        assertTrue(!view.findViewById<View>(R.id.content_search_layout).isShown)

        // a typed query turns the page from that state to the results; clearing it turns it back
        val query = view.findViewById<EditText>(R.id.tvSearch)
        SignedInStart.type(query, "started")
        assertTrue(view.findViewById<View>(R.id.content_search_layout).isShown)
        assertTrue(!view.findViewById<View>(R.id.content_history_layout).isShown)
        SignedInStart.type(query, "")
        assertTrue(view.findViewById<View>(R.id.content_history_layout).isShown)
    }

    /** The device is online (the search page asks the server only then; offline it searches the pages kept on the device). */
    private fun online() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    @Test
    fun pagesAreFoundByTitleAndByTextAndTheTitleOnlyFilterLeavesTextHitsOut() {
        SignedInStart.server()
        PageScreens.userWithPages("13800002303", "Garden" to null, "Seeds" to "Garden")
        val note = SignedInStart.signIn("13800002303")
        note.findViewById<DrawerLayout>(R.id.phone_drawer_layout)?.openDrawer(GravityCompat.START, false)
        settle(1500)
        SignedInStart.click(find<DrawerSideFragment>(note).requireView().findViewById(R.id.search_btn))
        val view = find<BlockSearchDialog>(note).requireView()
        val query = view.findViewById<EditText>(R.id.tvSearch)
        val results = view.findViewById<RecyclerView>(R.id.search_recyclerView)

        // by title: the sub-page, with its path
        online()
        SignedInStart.type(query, "Seeds")
        settle(8000) { "Seeds" in texts(results) }
        println("Seeds: ${texts(results)}")
        assertTrue("Seeds" in texts(results))
        // by text: the page whose block holds it, with the text found
        SignedInStart.type(query, "text of garden")
        settle(8000) { "text of Garden" in texts(results) }
        println("text of garden: ${texts(results)}")
        assertTrue("Garden" in texts(results))

        // the filter "titles only": the same query finds nothing, and the page says so
        SignedInStart.click(view.findViewById(R.id.filter_only_search_title_sb))
        val none = note.getString(com.next.space.cflow.resources.R.string.blocksearchdialog_kt_str_6)
        settle(8000) { none in texts(results) }
        println("titles only: ${texts(results)}")
        assertTrue(none in texts(results) && "Garden" !in texts(results))

        // titles only off again; the filter "in pages" with "Garden" picked: a text query finds only what lies under it
        SignedInStart.click(view.findViewById(R.id.filter_only_search_title_sb))
        SignedInStart.type(query, "text of")
        settle(8000) { "text of Seeds" in texts(results) && "text of Garden" in texts(results) }
        SignedInStart.click(view.findViewById(R.id.filter_tv))
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.blocksearchfilterdialogfragment_kt_str_3))
        val pick = find<BlockMultiSelectFragment>(note).requireView()
        var garden: View? = null
        settle(8000) { SignedInStart.find(pick.findViewById(R.id.recycler_view), TextView::class.java) { it.text.toString() == "Garden" }?.also { garden = it } != null }
        SignedInStart.click(generateSequence(garden ?: throw AssertionError("the page list shows no Garden: ${texts(pick)}; list ${pick.findViewById<RecyclerView>(R.id.recycler_view).let { "${it.adapter?.itemCount} ${it.childCount} ${it.width}x${it.height} ${it.layoutManager}" }}")) { it.parent as? View }.first { it.isClickable })
        SignedInStart.click(pick.findViewById<TitleBar>(R.id.title_bar).rightButton)
        settle(8000) { "text of Garden" !in texts(results) }
        println("in Garden: ${texts(results)}")
        assertTrue("text of Seeds" in texts(results) && "text of Garden" !in texts(results))
    }
}
