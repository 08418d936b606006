package com.next.space.cflow.user

import android.app.Activity
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.arch.commons.withSalt
import com.next.space.cflow.arch.utils.md5
import com.next.space.cflow.ui.NoteActivity
import com.zenrorel.arch.fragment.navigation.findNavController
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.shadows.ShadowToast

/** What the account, workspace, message and plan tests need on top of SignedInStart: the views of open sheets, Compose rows, toasts. */
object Screens {
    /** SignedInStart's, for the job tests that call them here. */
    fun fragments(manager: FragmentManager): List<Fragment> = SignedInStart.fragments(manager)

    fun roots(activity: FragmentActivity): List<View> = SignedInStart.roots(activity)

    /** The open fragment of [type] in [activity], once it is there and has its view. */
    fun <T : Fragment> fragment(activity: FragmentActivity, type: Class<T>, timeoutMs: Long = 8000): T {
        var found: T? = null
        SignedInStart.settle(timeoutMs) {
            SignedInStart.fragments(activity.supportFragmentManager).filterIsInstance(type).lastOrNull { it.view != null && it.isResumed }?.also { found = it } != null
        }
        return found ?: throw AssertionError("no ${type.simpleName} is open")
    }

    /**
     * [screen], a screen of a navigation stack, made anew from the state it saved as the system
     * restores it (the screen turned, or the app came back after its process was killed), and
     * shown on top of its stack.
     */
    fun restored(screen: Fragment): Fragment = SignedInStart.restored(screen) { screen.findNavController().navigation(it) }

    /** The view of [id] that is shown in [activity]'s window or in one of its open sheets and dialogs. */
    fun <T : View> view(activity: FragmentActivity, id: Int, timeoutMs: Long = 8000): T {
        var found: View? = null
        SignedInStart.settle(timeoutMs) { SignedInStart.roots(activity).firstNotNullOfOrNull { root -> find(root, id) }?.also { found = it } != null }
        @Suppress("UNCHECKED_CAST")
        return found as T? ?: throw AssertionError("no view ${activity.resources.getResourceEntryName(id)} is shown")
    }

    private fun find(root: View, id: Int): View? = SignedInStart.find(root, View::class.java) { it.id == id }

    /** The texts shown in [activity] and its open sheets. */
    fun texts(activity: FragmentActivity): List<String> = SignedInStart.roots(activity).flatMap { SignedInStart.texts(it) + composeTexts(it) }

    /** The texts of the Compose views under [root]. */
    fun composeTexts(root: View): List<String> = composeRoots(root).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is android.view.ViewGroup && view.isShown -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** A tap on the Compose row (or button) that shows [text], in [activity] or its sheets. */
    fun clickText(activity: FragmentActivity, text: String) {
        var target: SemanticsNode? = null
        SignedInStart.settle(8000) {
            target = SignedInStart.roots(activity).flatMap { composeRoots(it) }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
                ?.let { clickable(it) }
            target != null
        }
        val node = target ?: throw AssertionError("no clickable \"$text\" is shown")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        SignedInStart.settle(300)
    }

    /** A tap on the control (a switch) shown to the right of [text] in its row ([left]: to its left, as a title's back icon). */
    fun clickBeside(activity: FragmentActivity, text: String, left: Boolean = false) {
        var target: SemanticsNode? = null
        SignedInStart.settle(8000) {
            val all = SignedInStart.roots(activity).flatMap { composeRoots(it) }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            val label = all.firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            target = label?.let { l ->
                all.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && if (left) it.boundsInRoot.right <= l.boundsInRoot.left else it.boundsInRoot.left >= l.boundsInRoot.right }
                    .minByOrNull { kotlin.math.abs(it.boundsInRoot.center.y - l.boundsInRoot.center.y) }
                    ?.takeIf { kotlin.math.abs(it.boundsInRoot.center.y - l.boundsInRoot.center.y) < 3 * l.boundsInRoot.height }
            }
            target != null
        }
        (target ?: throw AssertionError("no control beside \"$text\"")).config[SemanticsActions.OnClick].action!!.invoke()
        SignedInStart.settle(300)
    }

    private fun clickable(node: SemanticsNode?): SemanticsNode? {
        var n = node
        while (n != null) {
            if (n.config.getOrNull(SemanticsActions.OnClick) != null) return n
            n = n.parent
        }
        return null
    }

    /**
     * The row of the list [listId] (in [activity] or its sheets) that shows [text], once it is there;
     * the list is scrolled through as a user looks for it (down, then from the top again).
     */
    fun row(activity: FragmentActivity, listId: Int, text: String): View {
        var found: View? = null
        SignedInStart.settle(8000) {
            val list = SignedInStart.roots(activity).firstNotNullOfOrNull { find(it, listId) } as? androidx.recyclerview.widget.RecyclerView
            found = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { row -> SignedInStart.texts(row).any { it.contains(text) } } }
            if (found == null && list != null) { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) else list.scrollToPosition(0) }
            found != null
        }
        return found ?: throw AssertionError("no row shows \"$text\"")
    }

    /** The left (confirming) button of the app's common dialog that is open now. */
    fun confirm(activity: FragmentActivity) = SignedInStart.click(view(activity, com.next.space.cflow.R.id.btnLeft))

    /** The latest toast's text (null: none since the last call). */
    fun toast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        val text = ShadowToast.getTextOfLatestToast() ?: toast.view?.let { SignedInStart.texts(it).joinToString(" ") }
        ShadowToast.reset()
        return text
    }

    /**
     * A user who signed up earlier (on another device): the account with its profile and the
     * password SignedInStart.PASSWORD, so that signing in by code goes straight to NoteActivity.
     */
    fun existingUser(phone: String): String = synchronized(server.Store) {
        server.Store.userByAccount(phone)?.let { return it.get("uuid").asString }
        val user = server.AuthRoutes.newUser(phone)
        user.addProperty("nickname", "User ${phone.takeLast(4)}")
        user.addProperty("occupation", 1L)
        user.addProperty("password", "******")
        val id = user.get("uuid").asString
        server.Store.passwords[id] = SignedInStart.PASSWORD.withSalt().md5()
        id
    }

    /** A view of NoteActivity's drawer, the drawer opened from the bottom bar first when it is closed. */
    fun <T : View> drawerView(note: NoteActivity, id: Int): T {
        val inDrawer = note.findViewById<View>(id)
        if (inDrawer?.isShown != true) {
            SignedInStart.click(view(note, com.next.space.cflow.R.id.btnOpenDrawer))
            // the drawer slides open as the window is drawn; a finger waits until it stands open (a tap while it slides is taken by its drag);
            // the slide runs on the app's clock, which settle moves 20 ms a step: on a loaded machine it takes longer than 5 s
            val root = note.window.decorView
            SignedInStart.settle(20000) {
                root.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)))
                note.findViewById<View>(id)?.takeIf { it.isShown }?.let { v ->
                    generateSequence(v) { it.parent as? View }.zipWithNext().firstOrNull { it.second is androidx.drawerlayout.widget.DrawerLayout }
                        ?.let { (drawer, layout) -> runCatching { (layout as androidx.drawerlayout.widget.DrawerLayout).isDrawerOpen(drawer) }.getOrDefault(true) } ?: true
                } == true
            }
        }
        return view(note, id)
    }

    /** Opens the settings sheet from the drawer of NoteActivity, as the user does. */
    fun openSettings(note: NoteActivity) {
        SignedInStart.click(drawerView(note, com.next.space.cflow.R.id.preferences_btn))
    }

    /** Opens the space switcher from the drawer of NoteActivity. */
    fun openSwitcher(note: NoteActivity) {
        SignedInStart.click(drawerView(note, com.next.space.cflow.R.id.workspace_layout))
    }

    /**
     * Another user's client: calls the server as the app does for [userId] (its token in
     * "Authorization: Bearer"), for what that user does on another device; gives the answer's data.
     */
    fun asUser(userId: String, method: String, path: String, body: Any? = null): com.google.gson.JsonElement {
        val token = synchronized(server.Store) { server.Store.signIn(userId) }
        val json = body?.let { server.SpaceServer.gson.toJson(it) }
        val request = okhttp3.Request.Builder().url(SignedInStart.server() + "/" + path)
            .header("Authorization", "Bearer $token")
            .method(method, json?.toRequestBody("application/json".toMediaType()))
            .build()
        okhttp3.OkHttpClient().newCall(request).execute().use { response ->
            val answer = com.google.gson.JsonParser.parseString(response.body!!.string()).asJsonObject
            check(answer.get("code").asInt == 200) { "$method $path: $answer" }
            return answer.get("data")
        }
    }

    /** One transaction of [operations] ({id, table, path, command, args}) as [userId]'s client sends it. */
    fun transact(userId: String, spaceId: String, vararg operations: Map<String, Any?>) {
        asUser(userId, "POST", "records/transactions", mapOf("transactions" to listOf(mapOf("spaceId" to spaceId, "operations" to operations.toList()))))
    }

    /**
     * A block of [type] showing [text] that [userId]'s client adds as the last under [parentId] (a
     * page; the space itself for a new top page); gives its id.
     */
    fun addBlock(userId: String, spaceId: String, parentId: String, text: String, type: Int = 0): String {
        val blockId = server.Store.newId()
        transact(userId, spaceId,
            mapOf("id" to blockId, "table" to "block", "path" to emptyList<String>(), "command" to "set",
                "args" to mapOf("uuid" to blockId, "spaceId" to spaceId, "parentId" to parentId, "type" to type, "status" to 1, "createdBy" to userId,
                    "data" to mapOf("segments" to listOf(mapOf("type" to "0", "text" to text))))),
            mapOf("id" to parentId, "table" to if (parentId == spaceId) "space" else "block", "path" to listOf("subNodes"), "command" to "listAfter", "args" to mapOf("uuid" to blockId)))
        return blockId
    }

    /** Opens the page of [title] from NoteActivity's drawer, as the user does. */
    fun openPage(note: NoteActivity, title: String) {
        drawerView<View>(note, com.next.space.cflow.R.id.preferences_btn)
        val drawer = note.binding.sideFragmentContainer
        SignedInStart.settle(5000) { SignedInStart.find(drawer, android.widget.TextView::class.java) { it.text.toString() == title } != null }
        SignedInStart.click(SignedInStart.find(drawer, android.widget.TextView::class.java) { it.text.toString() == title } ?: throw AssertionError("no \"$title\" in the drawer"))
        SignedInStart.settle(3000)
    }

    /** The triangle of the drawer's row titled [title], or null while [drawer] shows no such row. */
    fun drawerTriangle(drawer: View, title: String): View? =
        SignedInStart.find(drawer, android.widget.TextView::class.java) { it.id == com.next.space.cflow.R.id.tvPageName && it.text.toString() == title }
            ?.let { t -> generateSequence(t as View) { it.parent as? View }.first { it.parent is androidx.recyclerview.widget.RecyclerView }.findViewById(com.next.space.cflow.R.id.ivTriangle) }

    /** Taps the row that shows [label] in the sheets' lists, scrolling them to it (a block menu is longer than its sheet). */
    fun tapScrolling(activity: FragmentActivity, label: String) {
        fun shown() = SignedInStart.roots(activity).firstNotNullOfOrNull { r -> SignedInStart.find(r, android.widget.TextView::class.java) { it.text.toString() == label } }
        SignedInStart.settle(3000) { shown() != null }
        if (shown() == null) for (list in SignedInStart.roots(activity).flatMap { lists(it) }) {
            for (i in 0 until (list.adapter?.itemCount ?: 0)) { list.scrollToPosition(i); SignedInStart.settle(50); if (shown() != null) break }
            if (shown() != null) break
        }
        SignedInStart.tap(activity, label)
    }

    private fun lists(view: View): List<androidx.recyclerview.widget.RecyclerView> =
        (if (view is androidx.recyclerview.widget.RecyclerView && view.isShown) listOf(view) else emptyList()) +
            ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())

    fun printScreen(activity: Activity) {
        println("screen ${activity.javaClass.simpleName}: ${if (activity is FragmentActivity) texts(activity) else SignedInStart.texts(activity.window.decorView)}")
    }
}
