package com.next.space.cflow.pages

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.texts
import com.next.space.cflow.editor.ui.fragment.DrawerSideFragment
import com.next.space.cflow.editor.ui.fragment.TreeViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.AuthRoutes
import server.Store
import server.long
import server.str
import server.strings

/**
 * The mind map page: a new page from the drawer, made a mind map with the empty page's own choice
 * (its blocks become the map's nodes), reopened as the mind map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MindMapJobsTest {

    private lateinit var note: FragmentActivity

    private fun settle(ms: Long = 1500, done: () -> Boolean = { false }): Boolean = SignedInStart.settle(ms) {
        note.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        done()
    }

    private fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
    private inline fun <reified T : Fragment> find(): T {
        var found: T? = null
        settle(8000) { note.supportFragmentManager.fragments.flatMap { all(it) }.filterIsInstance<T>().firstOrNull { it.view != null }?.also { found = it } != null }
        return found ?: throw AssertionError("no ${T::class.java.simpleName}")
    }

    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) && root.isShown -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    @Test
    fun aNewPageBecomesAMindMapWhoseNodesAreItsBlocks() {
        val phone = "13800002331"
        SignedInStart.server()
        synchronized(Store) { AuthRoutes.newUser(phone).apply { addProperty("nickname", "Pat"); addProperty("occupation", 1) } }
        note = SignedInStart.signIn(phone)
        val layout = note.findViewById<DrawerLayout>(R.id.phone_drawer_layout)!!
        layout.openDrawer(GravityCompat.START)
        settle(3000) { layout.isDrawerOpen(GravityCompat.START) }
        val drawer = find<DrawerSideFragment>()
        val space = synchronized(Store) { AuthRoutes.spacesOf(Store.userByAccount(phone)!!.str("uuid")!!).first().str("uuid")!! }
        val before = synchronized(Store) { Store.get("space", space)!!.get("subNodes").strings() }
        SignedInStart.click(drawer.requireView().findViewById(R.id.create_btn))
        var page: String? = null
        settle(8000) { synchronized(Store) { Store.get("space", space)!!.get("subNodes").strings() - before.toSet() }.firstOrNull()?.also { page = it } != null }

        // the new, empty page offers its kinds: the mind map
        var choice: View? = null
        settle(8000) { note.window.decorView.findViewById<View>(R.id.createMindMap)?.takeIf { it.isShown }?.also { choice = it } != null }
        println("new page: ${texts(note.window.decorView)}")
        SignedInStart.click(choice ?: throw AssertionError("the new page offers no mind map"))
        settle(8000) { synchronized(Store) { Store.get("block", page!!)!!.long("type") } == 32L }
        val nodes = synchronized(Store) { Store.get("block", page!!)!!.get("subNodes").strings() }
        println("server: page type ${synchronized(Store) { Store.get("block", page!!)!!.long("type") }}, nodes $nodes")
        assertEquals(32L, synchronized(Store) { Store.get("block", page!!)!!.long("type") })
        assertEquals(3, nodes.size)

        // the page reopens as a mind map, its nodes shown as fields
        val map = find<TreeViewFragment>()
        settle(3000) { views(map.requireView(), EditText::class.java).size >= 3 }
        val fields = views(map.requireView(), EditText::class.java)
        println("mind map: ${fields.size} fields, ${texts(map.requireView())}")
        assertTrue(fields.size >= 3)
    }
}
