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
 * (its blocks become the map's nodes), reopened as the mind map; a node tapped and typed into, a
 * sibling and a child added, a node turned into a to-do, the root's theme colour, the style sheet's
 * "down" layout; with the root selected no sibling is offered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MindMapJobsTest {

    private lateinit var note: FragmentActivity

    private fun settle(ms: Long = 1500, done: () -> Boolean = { false }): Boolean = SignedInStart.settle(ms) {
        note.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        done()
    }

    private inline fun <reified T : Fragment> find(): T {
        var found: T? = null
        settle(8000) { SignedInStart.fragments(note.supportFragmentManager).filterIsInstance<T>().firstOrNull { it.view != null }?.also { found = it } != null }
        return found ?: throw AssertionError("no ${T::class.java.simpleName}")
    }

    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) && root.isShown -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /** The shown button that [word] names (its contentDescription), as a person finds it. */
    private fun button(map: Fragment, word: Int): View = SignedInStart.find(map.requireView(), View::class.java) { it.contentDescription == note.getString(word) }
        ?: throw AssertionError("no button says \"${note.getString(word)}\"")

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
        check(settle(10000) { synchronized(Store) { Store.get("space", space)!!.get("subNodes").strings() - before.toSet() }.firstOrNull()?.also { page = it } != null }) { "the server holds no new page" }

        // the new, empty page offers its kinds: the mind map
        var choice: View? = null
        // (the app shuts the drawer a moment after the new page opens: a tap beside the open drawer only shuts it)
        settle(8000) { !layout.isDrawerVisible(GravityCompat.START) && note.window.decorView.findViewById<View>(R.id.createMindMap)?.takeIf { it.isShown }?.also { choice = it } != null }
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
        // The page's top bar covers none of the map's controls: the zoom's "100%" and the edit bar's tools stand below it, inside the window.
        val bar = SignedInStart.find(note.window.decorView, View::class.java) { it.id == R.id.titleLayout }!!
        fun box(v: View) = IntArray(2).also(v::getLocationOnScreen).let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val tools = listOf(map.requireView().findViewById<View>(R.id.scalePercent)) + views(map.requireView().findViewById(R.id.mindMapEditBar), androidx.recyclerview.widget.RecyclerView::class.java)
        val window = android.graphics.Rect(0, 0, note.window.decorView.width, note.window.decorView.height)
        assertTrue("${tools.map { box(it) }} under the bar ${box(bar)}, window $window", tools.all { !android.graphics.Rect.intersects(box(it), box(bar)) && window.contains(box(it)) })
        // The node tools stand above the edit bar, clear of its icons (its tools' list, Outdent and Indent).
        val editBar = map.requireView().findViewById<View>(R.id.mindMapEditBar)
        val icons = editBar.findViewById<ViewGroup>(R.id.editEventList).let { l -> (0 until l.childCount).map(l::getChildAt) } + listOf(R.id.btnLeftIndent, R.id.btnRightIndent).map { editBar.findViewById<View>(it) }
        val nodeTools = map.requireView().findViewById<View>(R.id.btnCreateNote).parent.parent as View
        assertTrue("the node tools ${box(nodeTools)} lie over the edit bar's icons ${icons.map { box(it) }.filter { android.graphics.Rect.intersects(it, box(nodeTools)) }}", icons.isNotEmpty() && icons.none { android.graphics.Rect.intersects(box(it), box(nodeTools)) })

        // The nodes' fields: the root's in the largest type, then the children's.
        val nodeFields = fields.filter { it.id == R.id.editText }.sortedByDescending { it.textSize }
        // A mistake: the root has no sibling, so with the root selected the "add sibling" button is off.
        tapNode(nodeFields.first())
        assertTrue(!map.requireView().findViewById<View>(R.id.btnCreateNote).isEnabled)
        assertEquals(3, subNodes(page!!).size)

        // A tap on a child node selects it; text typed into it reaches the server.
        tapNode(nodeFields.last())
        settle(1500)
        var selected: EditText? = null
        val rootSize = nodeFields.first().textSize
        settle(3000) {
            views(map.requireView(), com.alvotix.treeview.ItemTreeView::class.java).filter { !it.selectId.isNullOrEmpty() }
                .mapNotNull { it.findViewById<EditText>(R.id.editText) }.firstOrNull { it.isShown && it.textSize < rootSize }?.also { selected = it } != null
        }
        SignedInStart.type(selected ?: throw AssertionError("no node is selected"), "Roots")
        settle(8000) { nodes.any { text(it) == "Roots" } }
        println("typed: server page ${text(page!!)}, nodes ${nodes.map { text(it) }}; map ${texts(map.requireView())}")
        assertTrue(nodes.any { text(it) == "Roots" })

        // The selected node's "add" buttons: a sibling after it and a child under it.
        SignedInStart.click(button(map, com.next.space.cflow.resources.R.string.add_sibling_node))
        settle(8000) { subNodes(page!!).size == 4 }
        assertEquals(4, subNodes(page!!).size)
        println("added: page ${subNodes(page!!)}, map ${views(map.requireView(), EditText::class.java).size} fields")

        // A child under "Roots" from its "add child" button.
        val roots = nodes.first { text(it) == "Roots" }
        tapNode(field(map, "Roots"))
        SignedInStart.click(button(map, com.next.space.cflow.resources.R.string.add_child_node))
        settle(8000) { subNodes(roots).size == 1 }
        assertEquals(1, subNodes(roots).size)
        // The edit bar's Indent, pressed by a finger: another child under "Roots".
        tapNode(field(map, "Roots"))
        SignedInStart.click(map.requireView().findViewById(R.id.btnRightIndent))
        settle(8000) { subNodes(roots).size == 2 }
        assertEquals(2, subNodes(roots).size)

        // The node types sheet: "Roots" becomes a to-do.
        tapNode(field(map, "Roots"))
        SignedInStart.click(map.requireView().findViewById(R.id.btnConversion))
        SignedInStart.tap(note, com.next.space.cflow.editor.bean.InsertBlockType.InsertCheckBox.blockItem.name)
        settle(8000) { synchronized(Store) { Store.get("block", roots)!!.long("type") } == 4L }
        assertEquals(4L, synchronized(Store) { Store.get("block", roots)!!.long("type") })

        // The theme sheet with the root selected: the colour is stored on the page, and its nodes follow it.
        tapNode(views(map.requireView(), EditText::class.java).filter { it.id == R.id.editText }.maxBy { it.textSize })
        SignedInStart.click(map.requireView().findViewById(R.id.btnNodeTheme))
        val colors = find<com.next.space.cflow.editor.ui.dialog.MindMapNodeThemeDialog>().requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.themeColorListView)
        check(settle(10000) { colors.childCount > 1 }) { "the theme sheet lists no colours" }
        SignedInStart.click(colors.getChildAt(1))
        val theme = "\"nodeThemeColor\":\"${android.project.com.editor_provider.widget.TagColor.colorList.first()}\""
        settle(8000) { theme in format(page!!) && theme in format(roots) }
        println("theme: page ${format(page!!)}, Roots ${format(roots)}")
        assertTrue(theme in format(page!!) && theme in format(roots))

        // The style sheet: "down" is stored in the page's mind map format.
        SignedInStart.click(map.requireView().findViewById(R.id.btnStyle))
        val style = find<com.next.space.cflow.editor.ui.dialog.MindMapStyleDialog>()
        SignedInStart.click(style.requireView().findViewById(R.id.directionDown))
        settle(8000) { format(page!!).contains("\"type\":3") }
        println("style: ${format(page!!)}")
        assertTrue(format(page!!).contains("\"type\":3"))
    }

    /** The shown node field that holds [text]. */
    private fun field(map: Fragment, text: String): EditText {
        var found: EditText? = null
        settle(5000) { views(map.requireView(), EditText::class.java).firstOrNull { it.id == R.id.editText && it.text.toString() == text }?.also { found = it } != null }
        return found ?: throw AssertionError("no node shows \"$text\": ${views(map.requireView(), EditText::class.java).map { it.text }}; ${texts(map.requireView())}")
    }

    private fun text(id: String) = synchronized(Store) { com.next.space.cflow.PageScreens.text(Store.get("block", id)!!) }
    private fun subNodes(id: String) = synchronized(Store) { Store.get("block", id)!!.get("subNodes").strings() }
    private fun format(id: String) = synchronized(Store) { Store.get("block", id)!!.getAsJsonObject("data")?.get("format").toString() }

    /** A finger's tap on the node that holds [field] (the node takes it as a single click). */
    private fun tapNode(field: View) {
        var node: View = field
        while (node !is com.alvotix.treeview.ItemTreeView) node = node.parent as View
        val content = node.findViewById<View>(R.id.contentView) ?: field
        val x = content.left + content.width / 2f
        val y = content.top + content.height / 2f
        val t = android.os.SystemClock.uptimeMillis()
        node.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        node.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        settle(1000)
    }

    @Test
    fun eachMindMapConversionReadsBackAsItselfByItsName() {
        // A mind-map page offers both conversions; each name, as Gson writes and reads it, stands for its own option.
        val gson = com.google.gson.Gson()
        val options = listOf(android.project.com.editor_provider.model.BlockSheetOption.CONVERT_MIND_MAP_TO_BLOCK,
            android.project.com.editor_provider.model.BlockSheetOption.CONVERT_TO_MIND_MAP)
        assertEquals(options, options.map { gson.fromJson(gson.toJson(it), it.javaClass) })
    }
}
