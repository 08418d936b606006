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
import org.junit.Assert.assertEquals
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
 * app's own empty state (recent pages and searches, no results); offline it finds the device's
 * pages by their text, online pages by title and by text; its titles-only filter leaves the text
 * hits out, its "in pages" filter keeps only what lies under the picked page; the sort sheet
 * orders the hits, the created-time, last-edited-time and creator filters narrow them.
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
        // the results sit in their refresh layout, which shows no message of its own
        assertTrue(texts(view).none { "SmartRefreshLayout" in it })
        assertTrue(!view.findViewById<View>(R.id.content_history_layout).isShown)
        SignedInStart.type(query, "")
        assertTrue(view.findViewById<View>(R.id.content_history_layout).isShown)
    }

    /** Signs [phone]'s user in and opens the search page from the drawer: the activity and the page's view. */
    private fun searchPage(phone: String): Pair<FragmentActivity, View> {
        val note = SignedInStart.signIn(phone)
        note.findViewById<DrawerLayout>(R.id.phone_drawer_layout)?.openDrawer(GravityCompat.START, false)
        settle(1500)
        SignedInStart.click(find<DrawerSideFragment>(note).requireView().findViewById(R.id.search_btn))
        return note to find<BlockSearchDialog>(note).requireView()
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
        val (note, view) = searchPage("13800002303")
        val query = view.findViewById<EditText>(R.id.tvSearch)
        val results = view.findViewById<RecyclerView>(R.id.search_recyclerView)

        // offline, the pages kept on the device: a top page found by its text, in any case
        SignedInStart.type(query, "garden")
        settle(8000) { "Garden" in texts(results) }
        println("offline garden: ${texts(results)}")
        assertTrue("Garden" in texts(results))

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
        // the hit's row shows the page's name beside its icon and the text found under the name
        val hit = (0 until results.childCount).map(results::getChildAt).first { it.findViewById<TextView>(R.id.content_tv)?.text?.toString() == "text of Garden" }
        val (icon, name, found) = listOf(R.id.block_icon, R.id.tvPageName, R.id.content_tv).map { hit.findViewById<View>(it) }
        assertTrue("icon ${icon.right}, name ${name.left}..${name.bottom}, text from ${found.top}", name.left >= icon.right && found.top >= name.bottom)

        // the filter "titles only": the same query finds nothing, and the page says so
        SignedInStart.click(view.findViewById(R.id.filter_only_search_title_sb))
        val none = note.getString(com.next.space.cflow.resources.R.string.blocksearchdialog_kt_str_6)
        settle(8000) { none in texts(results) }
        println("titles only: ${texts(results)}")
        assertTrue(none in texts(results) && "Garden" !in texts(results))

        // titles only off again; the filter "in pages" with "Garden" picked: a text query finds only what lies under it
        SignedInStart.click(view.findViewById(R.id.filter_only_search_title_sb))
        SignedInStart.type(query, "text of")
        check(settle(10000) { "text of Seeds" in texts(results) && "text of Garden" in texts(results) }) { "the text query finds ${texts(results)}" }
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

    /**
     * "Plums" was made by another user on the 11th of next month (the picker's own button turns
     * to it); "Orchard" by this user now, last edited on that 11th. The query "text of" finds both.
     */
    @Test
    fun theSortAndTheCreatedTimeEditedTimeAndCreatorFiltersOrderAndNarrowTheHits() {
        SignedInStart.server()
        PageScreens.userWithPages("13800002304", "Orchard" to null, "Plums" to "Orchard")
        val day = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, 1); set(java.util.Calendar.DAY_OF_MONTH, 11); set(java.util.Calendar.HOUR_OF_DAY, 12) }
        synchronized(Store) {
            Store.get("block", PageScreens.pageId("Plums"))!!.apply { addProperty("createdAt", day.timeInMillis); addProperty("createdBy", com.next.space.cflow.user.Screens.existingUser("13800002305")) }
            Store.get("block", PageScreens.pageId("Orchard"))!!.addProperty("updatedAt", day.timeInMillis)
        }
        val (note, view) = searchPage("13800002304")
        val results = view.findViewById<RecyclerView>(R.id.search_recyclerView)
        fun hits() = texts(results).filter { it.startsWith("text of") }
        online()
        SignedInStart.type(view.findViewById(R.id.tvSearch), "text of")
        settle(8000) { hits().size == 2 }
        assertEquals(listOf("text of Orchard", "text of Plums"), hits())

        // the sort sheet: created, newest first
        SignedInStart.click(view.findViewById(R.id.sort_type_tv))
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.blocksearchdialog_kt_str_1))
        settle(8000) { hits() == listOf("text of Plums", "text of Orchard") }
        println("newest first: ${hits()}; sort ${view.findViewById<TextView>(R.id.sort_type_tv).text}")
        assertEquals(listOf("text of Plums", "text of Orchard"), hits())

        // the filter sheet's created time: next month, 20th, then the 10th (before the start: a new
        // start, the mistake), then the 12th; only Plums was made in that range
        SignedInStart.click(view.findViewById(R.id.filter_tv))
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.blocksearchfilterdialogfragment_kt_str_1))
        val picker = find<com.next.space.calendar.view.CalendarPickerRangeDialogFragment>(note).requireView()
        SignedInStart.click(picker.findViewById(R.id.date_picker_indicator))
        listOf(20, 10, 12).forEach { tapDay(picker, it) }
        val shown = picker.findViewById<TextView>(R.id.year_month_tv).text
        assertEquals(listOf("$shown/10", "$shown/12"), listOf(R.id.select_start_time_tv, R.id.select_end_time_tv).map { picker.findViewById<TextView>(it).text.toString() })
        SignedInStart.click(picker.findViewById<TitleBar>(R.id.title_bar).rightButton)
        settle(8000) { hits() == listOf("text of Plums") }
        println("created $shown/10-12: ${texts(results)}")
        assertEquals(listOf("text of Plums"), hits())
        assertEquals("$shown/10 - $shown/12", view.findViewById<TextView>(R.id.filter_create_time_value).text.toString())

        // the range cleared; the filter sheet's creator: this user, so Plums (another's) leaves
        SignedInStart.click(view.findViewById(R.id.filter_create_time_clear))
        check(settle(10000) { hits().size == 2 }) { "with the range cleared the hits are ${hits()}" }
        assertTrue("$shown/10 - $shown/12" !in texts(results))
        SignedInStart.click(view.findViewById(R.id.filter_tv))
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.blocksearchfilterdialogfragment_kt_str_2))
        val edited = find<com.next.space.calendar.view.CalendarPickerRangeDialogFragment>(note).requireView()
        SignedInStart.click(edited.findViewById(R.id.date_picker_indicator))
        listOf(10, 12).forEach { tapDay(edited, it) }
        SignedInStart.click(edited.findViewById<TitleBar>(R.id.title_bar).rightButton)
        settle(8000) { hits() == listOf("text of Orchard") }
        println("edited $shown/10-12: ${texts(results)}")
        assertEquals(listOf("text of Orchard"), hits())
        SignedInStart.click(view.findViewById(R.id.filter_edit_time_clear))
        check(settle(10000) { hits().size == 2 }) { "with the range cleared the hits are ${hits()}" }
        SignedInStart.click(view.findViewById(R.id.filter_tv))
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.blocksearchfilterdialogfragment_kt_str_0))
        val people = find<com.next.space.cflow.user.provider.widget.MultiPersonPickerDialog>(note).requireView()
        var me: View? = null
        settle(8000) { SignedInStart.find(people.findViewById(R.id.recyclerView), TextView::class.java) { it.text.toString() == "User 2304" }?.also { me = it } != null }
        SignedInStart.click(generateSequence(me ?: throw AssertionError("the picker lists ${texts(people)}")) { it.parent as? View }.first { it.isClickable })
        SignedInStart.click(SignedInStart.find(people, TitleBar::class.java)!!.rightButton)
        settle(8000) { hits() == listOf("text of Orchard") }
        println("by User 2304: ${texts(results)}")
        assertEquals(listOf("text of Orchard"), hits())
        assertEquals("User 2304", view.findViewById<TextView>(R.id.filter_creator_value).text.toString())
    }

    /** A finger's tap on [day] of the month that the range picker's calendar shows (weeks from Sunday). */
    private fun tapDay(picker: View, day: Int) {
        val month = SignedInStart.find(picker, com.haibin.calendarview.MonthView::class.java)!!
        month.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)))
        val (y, m) = picker.findViewById<TextView>(R.id.year_month_tv).text.split("/").map { it.toInt() }
        val first = java.util.Calendar.getInstance().apply { clear(); set(y, m - 1, 1) }
        val lead = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY
        val cell = lead + day - 1
        val rows = (lead + first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7
        val x = (cell % 7 + 0.5f) * month.width / 7
        val yy = (cell / 7 + 0.5f) * month.height / rows
        val t = android.os.SystemClock.uptimeMillis()
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, yy, 0))
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, yy, 0))
        settle(300)
    }
}
